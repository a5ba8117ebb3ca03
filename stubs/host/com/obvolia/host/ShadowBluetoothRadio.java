/*
 * The terminal's Bluetooth radio: switched on, and a discovery finds the devices around it (the receipt
 * printer, HostPrinter) and then finishes, as the broadcasts of a real discovery do.
 */
package com.obvolia.host;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import static org.robolectric.Shadows.shadowOf;

@Implements(BluetoothAdapter.class)
public class ShadowBluetoothRadio extends ShadowBluetoothAdapter {

    @Implementation
    @Override
    protected boolean startDiscovery() {
        boolean started = super.startDiscovery();
        final BluetoothDevice printer = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(HostPrinter.ADDRESS);
        shadowOf(printer).setName(HostPrinter.NAME);
        // Only the receipt printer is ever found, and the finish follows at once, while Android's
        // discovery runs a while and reports whatever devices answer.
        new Handler(Looper.getMainLooper()).post(() -> {
            Intent found = new Intent(BluetoothDevice.ACTION_FOUND);
            found.putExtra(BluetoothDevice.EXTRA_DEVICE, printer);
            found.putExtra(BluetoothDevice.EXTRA_NAME, HostPrinter.NAME);
            RuntimeEnvironment.getApplication().sendBroadcast(found);
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        });
        return started;
    }
}
