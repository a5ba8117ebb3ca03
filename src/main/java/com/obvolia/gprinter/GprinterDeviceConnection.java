/*
 * Callbacks a printer connection reports through, from Bluetooth start-up to connect, failure and
 * disconnect.
 */
package com.obvolia.gprinter;

public interface GprinterDeviceConnection {
    void onStartBluetooth();

    void onConnecting();

    void onDeviceNotFind();

    void onDeviceConnected();

    void onDeviceConnectFail();

    void onDeviceDisconnected();
}
