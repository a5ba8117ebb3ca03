/*
 * Bluetooth serial connections: each one is made to the device it was created for (ShadowBluetoothPeer),
 * and once connected to the receipt printer, what the app writes reaches it (HostPrinter).
 */
package com.obvolia.host;

import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

@Implements(BluetoothSocket.class)
public class ShadowPrinterSocket extends ShadowBluetoothSocket {
    /** The address each socket was created for. */
    static final Map<BluetoothSocket, String> addresses = Collections.synchronizedMap(new WeakHashMap<BluetoothSocket, String>());

    @RealObject
    private BluetoothSocket real;

    @Implementation
    @Override
    protected void connect() throws IOException {
        super.connect();
        if (HostPrinter.ADDRESS.equals(addresses.get(real))) {
            HostPrinter.receive(getOutputStreamSink());
        }
    }
}
