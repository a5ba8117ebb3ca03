/*
 * A Bluetooth device around the terminal: each serial socket made to it is a socket of its own that
 * knows its device (Robolectric's default hands every device the same socket).
 */
package com.obvolia.host;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.UUID;

@Implements(BluetoothDevice.class)
public class ShadowBluetoothPeer extends ShadowBluetoothDevice {
    @RealObject
    private BluetoothDevice real;

    @Implementation
    @Override
    protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) {
        // The UUID is ignored here, while Android makes the socket for that service record.
        BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
        ShadowPrinterSocket.addresses.put(socket, real.getAddress());
        return socket;
    }
}
