/*
 * Holds one scanned BluetoothDevice; connect logs the device address and opens a GATT connection
 * to it.
 */
package com.org.tomlight.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;

import com.org.tomlight.utils.RBQLog;

/**
 * 扫描到的外设，connect 打开到它的 GATT 连接
 */
public class Peripheral {

    private final BluetoothDevice device;

    public Peripheral(BluetoothDevice device) {
        this.device = device;
    }

    public void connect(Context context) {
        RBQLog.i("连接设备:" + device.getAddress());
        // autoConnect is false, so Android makes a direct connection attempt; the anonymous
        // callback overrides no method, so no GATT event is acted on here.
        device.connectGatt(context, false, new BluetoothGattCallback() {
        });
    }
}
