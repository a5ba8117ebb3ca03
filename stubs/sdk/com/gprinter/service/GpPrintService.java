/*
 * Stand-in for the Gprinter SDK's print service (the vendor SDK is not served by any registry). It opens
 * a Bluetooth serial port to the address it is given, broadcasts "action.connect.status" with
 * "connect.status" (0 none, 2 connecting, 3 connected) and "printer.id", and writes the command bytes it
 * is sent to the printer.
 */
package com.gprinter.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.IBinder;
import android.util.Base64;

import com.gprinter.aidl.GpService;
import com.gprinter.command.GpCom;

import java.io.IOException;
import java.util.UUID;

public class GpPrintService extends Service {
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final int STATE_NONE = 0;
    private static final int STATE_CONNECTING = 2;
    private static final int STATE_CONNECTED = 3;

    private BluetoothSocket socket;
    private int state = STATE_NONE;

    private final GpService.Stub binder = new GpService.Stub() {
        // Unlike the Gprinter SDK, which opens USB, Ethernet or Bluetooth ports, this stub ignores
        // portType and port and always opens a Bluetooth serial socket. It keeps one socket and
        // one state shared by every printerId. The connect call runs on the caller's thread.
        @Override
        public int openPort(final int printerId, int portType, final String address, int port) {
            if (state == STATE_CONNECTED) {
                return GpCom.ERROR_CODE.DEVICE_ALREADY_OPEN.ordinal();
            }
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) {
                return GpCom.ERROR_CODE.BLUETOOTH_IS_NOT_SUPPORT.ordinal();
            }
            if (!BluetoothAdapter.checkBluetoothAddress(address)) {
                return GpCom.ERROR_CODE.INVALID_DEVICE_PARAMETERS.ordinal();
            }
            setState(printerId, STATE_CONNECTING);
            try {
                socket = adapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(SPP_UUID);
                socket.connect();
                setState(printerId, STATE_CONNECTED);
                return GpCom.ERROR_CODE.SUCCESS.ordinal();
            } catch (IOException e) {
                socket = null;
                setState(printerId, STATE_NONE);
                return GpCom.ERROR_CODE.FAILED.ordinal();
            }
        }

        @Override
        public void closePort(int printerId) {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
                socket = null;
            }
            setState(printerId, STATE_NONE);
        }

        @Override
        public int getPrinterConnectStatus(int printerId) {
            return state;
        }

        @Override
        public int sendEscCommand(int printerId, String base64) {
            return send(base64);
        }

        @Override
        public int sendLabelCommand(int printerId, String base64) {
            return send(base64);
        }
    };

    private void setState(int printerId, int newState) {
        state = newState;
        Intent intent = new Intent("action.connect.status");
        intent.putExtra("connect.status", newState);
        intent.putExtra("printer.id", printerId);
        sendBroadcast(intent);
    }

    private int send(String base64) {
        if (socket == null || state != STATE_CONNECTED) {
            return GpCom.ERROR_CODE.PORT_IS_NOT_OPEN.ordinal();
        }
        try {
            socket.getOutputStream().write(Base64.decode(base64, Base64.DEFAULT));
            socket.getOutputStream().flush();
            return GpCom.ERROR_CODE.SUCCESS.ordinal();
        } catch (IOException e) {
            return GpCom.ERROR_CODE.FAILED.ordinal();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
