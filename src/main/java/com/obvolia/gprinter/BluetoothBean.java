/*
 * Holds one discovered Bluetooth device's name, address and device object; beans with the same
 * address are equal and hash alike, so a HashSet drops repeat scan results.
 */
package com.obvolia.gprinter;

import android.bluetooth.BluetoothDevice;

/**
 * 蓝牙设备
 */
public class BluetoothBean {
    public int mBluetoothId;//设备id
    public String mBluetoothName;       // 蓝牙设备名称
    public String mBluetoothAddress;    // 蓝牙设备物理地址
    public BluetoothDevice mBluetoothDevice; //蓝牙设备对象

    @Override
    public boolean equals(Object obj) {
        BluetoothBean o = (BluetoothBean) obj;
        return mBluetoothAddress.equals(o.mBluetoothAddress);
    }

    @Override
    public int hashCode() {
        // Adding the address hash to 31 times itself gives 32 times that hash.
        int result = mBluetoothAddress.hashCode();
        result = 31 * result + mBluetoothAddress.hashCode();
        return result;
    }
}
