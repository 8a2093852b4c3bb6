package com.org.tomlight;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;

import com.org.tomlight.ble.CommandUUIDUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.UUID;

/**
 * The phone's radio as the tests see it: lamps' adverts fed to the app's scan callbacks, and the
 * command UUID that the app last put on air.
 */
final class Phone {
    private Phone() {
    }

    static BluetoothAdapter adapter() {
        return ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    static UUID lastAdvertised() {
        return shadowOf(adapter().getBluetoothLeAdvertiser()).getLastAdvertisingData().getServiceUuids().get(0).getUuid();
    }

    static int onAir() {
        return shadowOf(adapter().getBluetoothLeAdvertiser()).getAdvertisementRequestCount();
    }

    /**
     * The UUID that CommandUUIDUtils gives for these arguments at the sequence number the advertised
     * one carries.
     */
    static UUID expected(UUID advertised, int deviceId, int appScene, String mac, int op, int a, int b, int c) {
        // The sequence sits in bits 8 to 15 of the low 64 bits. Setting the static counter one
        // below it makes the UUID built next carry the same sequence. This changes the app's
        // counter for later sends.
        int sequence = (int) (advertised.getLeastSignificantBits() >> 8) & 0xff;
        ReflectionHelpers.setStaticField(CommandUUIDUtils.class, "sequence", sequence - 1);
        return CommandUUIDUtils.createUUID(deviceId, appScene, mac, op, a, b, c);
    }

    /**
     * A lamp's advert: one manufacturer-data field whose 18 bytes are two free bytes, "dx", 0x55 0xAA,
     * two free bytes, the device id, two free bytes, the MAC, then the checksum of the 17 before.
     */
    static byte[] lampRecord(int deviceId, String mac) {
        byte[] record = new byte[20];
        // The length byte counts the type byte plus 18 data bytes, 20 bytes in all.
        record[0] = 19;
        // AD type 0xFF is manufacturer-specific data.
        record[1] = (byte) 0xFF;
        byte[] head = {0x12, 0x34, 'd', 'x', 0x55, (byte) 0xAA, 0, 0, (byte) deviceId, 0, 0};
        System.arraycopy(head, 0, record, 2, head.length);
        for (int i = 0; i < 6; i++) {
            record[13 + i] = (byte) Integer.parseInt(mac.substring(2 * i, 2 * i + 2), 16);
        }
        int sum = 0;
        for (int i = 2; i < 19; i++) {
            // Signed bytes are summed, but only the low 8 bits are kept, so the result equals the
            // unsigned sum mod 256.
            sum += record[i];
        }
        record[19] = (byte) sum;
        return record;
    }

    static void feed(byte[] record) {
        // Every fed record comes from the same address with an RSSI of -50.
        ScanResult result = new ScanResult(adapter().getRemoteDevice("11:22:33:44:55:66"), ScanRecord.parseFromBytes(record), -50, 0);
        // A copy of the callbacks is iterated, so a callback that stops or starts a scan does not
        // change the list mid-loop.
        for (ScanCallback callback : new ArrayList<>(shadowOf(adapter().getBluetoothLeScanner()).getScanCallbacks())) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }
}
