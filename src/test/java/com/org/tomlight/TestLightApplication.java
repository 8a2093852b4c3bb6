package com.org.tomlight;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Binder;

import com.org.tomlight.ble.BleManager;
import com.org.tomlight.ble.LightService;
import com.org.tomlight.data.DaoManager;
import com.org.tomlight.utils.LightApplication;

/**
 * The manifest's LightApplication on a phone with BLE and Bluetooth on. Android hands
 * onServiceConnected the service's name; Robolectric hands null unless told, so it is told here.
 */
public class TestLightApplication extends LightApplication {
    @Override
    public void onCreate() {
        // Set before super.onCreate, so the app sees BLE present and Bluetooth on as it starts.
        shadowOf(getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, LightService.class), new Binder());
        super.onCreate();
    }

    /** The process ends, and its scan, advertisement (with the one-shot advert's timer) and database too. */
    @Override
    public void onTerminate() {
        // Scan and advertising are stopped before the database closes, so nothing running writes
        // to a closed database.
        BleManager.share().stopScan();
        BleManager.share().stopAlwaysAdvertiser();
        DaoManager.share().getDaoMaster().getDatabase().close();
        super.onTerminate();
    }
}
