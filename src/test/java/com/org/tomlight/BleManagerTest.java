/*
 * Robolectric tests of the shared BleManager through the shadowed Bluetooth adapter. They cover
 * timed, looping and endless scans, failure delivery, listener registration, one-shot, always-on
 * and queued adverts, capability checks and GATT connect. Most timing is driven by idling the main
 * looper, but the one-shot advert and the looping scan's total time pass in real time, so those
 * tests sleep. Listener callbacks are recorded as strings and compared as whole sequences, so an
 * extra or missing callback fails.
 */
package com.org.tomlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.org.tomlight.ble.BleManager;
import com.org.tomlight.ble.Peripheral;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BleManagerTest {
    /**
     * Two distinct UUIDs let the tests tell which advert was put on air last.
     */
    private static final UUID FIRST = UUID.fromString("00000000-0000-0000-0000-000000000001");
    private static final UUID SECOND = UUID.fromString("00000000-0000-0000-0000-000000000002");
    /**
     * share() gives the shared manager; only capabilitiesFollowThePhone builds a separate one.
     */
    private final BleManager manager = BleManager.share();
    private final Events events = new Events();

    /** What a registered listener heard, in order. */
    static class Events implements BleManager.OnBleScanListener, BleManager.OnBleLoopAdvertiseListener {
        final List<String> heard = new ArrayList<>();

        private void add(String event) {
            heard.add(event);
        }

        public void onBleStartedScan() {
            add("started");
        }

        public void onBleStoppedScan() {
            add("stopped");
        }

        public void onBleScanFail(int errorCode) {
            add("fail " + errorCode);
        }

        public void onBleScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            add("scan " + scanRecord.length);
        }

        public void onBleLoopAdvertiseStart() {
            add("loop start");
        }

        public void onBleLoopAdvertiseStop() {
            add("loop stop");
        }
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Read from the shadow scanner's active scans, not from the manager's own state.
     */
    private static boolean radioScanning() {
        return !shadowOf(Phone.adapter().getBluetoothLeScanner()).getActiveScans().isEmpty();
    }

    @Test
    public void timedScanStopsByItselfAndReachesOnlyRegisteredListeners() {
        Events unregistered = new Events();
        manager.registerBleLeScanListener(events);
        manager.registerBleLeScanListener(unregistered);
        manager.unregisterBleLeScanListener(unregistered);
        // The duration is in seconds: at 1900 ms of looper time the scan is still on, and by 2100
        // ms it has stopped by itself.
        assertTrue(manager.startScan(null, null, null, 2));
        Phone.feed(Phone.lampRecord(1, "A1B2C3D4E5F6"));
        idleFor(1900);
        assertTrue(radioScanning());
        idleFor(200);
        assertFalse(radioScanning());
        assertFalse(manager.isScan());
        assertEquals(Arrays.asList("started", "scan 20", "stopped"), events.heard);
        // The listener removed before the scan heard nothing.
        assertTrue(unregistered.heard.isEmpty());
    }

    @Test
    public void loopWithTotalTimeAlternatesScanAndPauseUntilTheTotal() throws InterruptedException {
        manager.registerBleLeScanListener(events);
        // Total 1 s, scan 0.2 s, pause 0.1 s: off at 200 ms, on again at 300 ms.
        assertTrue(manager.startScanWithLoopSomeTime(null, null, null, 1, 0.2f, 0.1f));
        idleFor(200);
        assertFalse(radioScanning());
        idleFor(100);
        assertTrue(radioScanning());
        // The total is counted in real time, so after this sleep the running scan window ends at
        // 200 ms and no new one starts.
        Thread.sleep(1000);
        idleFor(200);
        assertFalse(radioScanning());
        // However many windows ran, listeners hear one start and one stop.
        assertEquals(Arrays.asList("started", "stopped"), events.heard);
    }

    @Test
    public void alwaysLoopRunsUntilStopScan() {
        // 5 s scans with a 0.01 s pause: off at 5000 ms, back on at 5010 ms.
        assertTrue(manager.startScanWithAlwaysLoop(null, null, null, 5, 0.01f));
        idleFor(5000);
        assertFalse(radioScanning());
        idleFor(10);
        assertTrue(radioScanning());
        // A minute later the loop is still running; only stopScan ends it, and nothing restarts
        // it.
        idleFor(60000);
        manager.stopScan();
        assertFalse(radioScanning());
        idleFor(60000);
        assertFalse(radioScanning());
    }

    @Test
    public void scanFailuresReachListenersAndAScanNeedsBluetoothOn() {
        manager.registerBleLeScanListener(events);
        manager.startScan(null, null, null, 0);
        // Both failures go to every callback the scanner holds; only SCAN_FAILED_INTERNAL_ERROR
        // (3) reaches listeners, not SCAN_FAILED_ALREADY_STARTED.
        for (ScanCallback callback : shadowOf(Phone.adapter().getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanFailed(ScanCallback.SCAN_FAILED_ALREADY_STARTED);
            callback.onScanFailed(ScanCallback.SCAN_FAILED_INTERNAL_ERROR);
        }
        assertEquals(Arrays.asList("started", "fail 3"), events.heard);
        assertFalse("a failed scan is not running", manager.isLocalScanning());
        manager.stopScan();

        manager.startScan(null, null, null, 0);
        // With LE scanning and the adapter both off, stopScan still clears the scanning state and
        // startScan returns false.
        shadowOf(Phone.adapter()).setBleScanAlwaysAvailable(false);
        shadowOf(Phone.adapter()).setEnabled(false);
        manager.stopScan();
        assertFalse("stopped while Bluetooth is off", manager.isLocalScanning());
        assertFalse(manager.startScan(null, null, null, 0));
    }

    @Test
    public void aListenerMayUnregisterItselfWhenTheScanStops() {
        // Registered first, this listener removes itself inside onBleStoppedScan, and the listener
        // after it must still hear "stopped".
        manager.registerBleLeScanListener(new Events() {
            @Override
            public void onBleStoppedScan() {
                manager.unregisterBleLeScanListener(this);
            }
        });
        manager.registerBleLeScanListener(events);
        manager.startScan(null, null, null, 1);
        idleFor(1000);
        assertEquals(Arrays.asList("started", "stopped"), events.heard);
    }

    /**
     * Advert timing is real time: still on air at 5.5 s, then off within 3 s more of 100 ms polls.
     */
    @Test
    public void oneShotAdvertStopsAfterSixSeconds() throws InterruptedException {
        manager.startAdvertiser(FIRST);
        assertEquals(FIRST, Phone.lastAdvertised());
        assertEquals(1, Phone.onAir());
        Thread.sleep(5500);
        assertEquals(1, Phone.onAir());
        for (int i = 0; i < 30 && Phone.onAir() > 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(0, Phone.onAir());
    }

    @Test
    public void alwaysAdvertStaysOnUntilStopped() {
        manager.startAlwaysAdvertiser(FIRST);
        // The second always-on advert replaces the first, so one advert is on air.
        manager.startAlwaysAdvertiser(SECOND);
        assertEquals(SECOND, Phone.lastAdvertised());
        assertEquals(1, Phone.onAir());
        manager.stopAlwaysAdvertiser();
        assertEquals(0, Phone.onAir());
    }

    @Test
    public void loopAdvertsTheQueueOneByOneAndTellsStartAndStop() {
        manager.registerBleLoopAdvertiseListener(events);
        // Each queued UUID stays on air 6000 ms of looper time; "loop stop" comes once the queue
        // is empty.
        manager.startLoopAdvertisers(new ArrayList<>(Arrays.asList(FIRST, SECOND)));
        idleFor(0);
        assertEquals(FIRST, Phone.lastAdvertised());
        idleFor(6000);
        assertEquals(SECOND, Phone.lastAdvertised());
        assertEquals(Arrays.asList("loop start"), events.heard);
        idleFor(6000);
        assertEquals(Arrays.asList("loop start", "loop stop"), events.heard);

        // Stopped while the first is on air: SECOND never goes out, and "loop stop" is still sent.
        manager.startLoopAdvertiser(FIRST);
        manager.startLoopAdvertiser(SECOND);
        idleFor(0);
        manager.stopLoopAdvertiser();
        idleFor(6000);
        assertEquals(FIRST, Phone.lastAdvertised());
        assertEquals(Arrays.asList("loop start", "loop stop", "loop start", "loop stop"), events.heard);
        // Removed so this listener hears no later loop events from the shared manager.
        manager.unregisterBleLoopAdvertiseListener(events);
    }

    @Test
    public void capabilitiesFollowThePhone() {
        // A manager made with new reports no Bluetooth support, unlike the shared one.
        assertFalse(new BleManager().isSupportBluetooth());
        assertTrue(manager.isEnabled());
        assertTrue(manager.isSupportBluetooth());
        assertTrue(manager.isSupportBle());
        assertTrue(manager.isSupportAdvertiser());

        shadowOf(Phone.adapter()).setEnabled(false);
        assertFalse(manager.isEnabled());
        assertTrue(manager.enable());
        assertTrue(manager.isEnabled());

        // Without the BLE feature, both BLE and advertiser support report false.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        assertFalse(manager.isSupportBle());
        assertFalse(manager.isSupportAdvertiser());
    }

    @Test
    public void connectOpensAGattConnectionToThePeripheral() {
        BluetoothDevice lamp = Phone.adapter().getRemoteDevice("11:22:33:44:55:66");
        // A null peripheral opens nothing, so only the real one adds a GATT.
        manager.connect(RuntimeEnvironment.getApplication(), null);
        manager.connect(RuntimeEnvironment.getApplication(), new Peripheral(lamp));
        List<?> gatts = shadowOf(lamp).getBluetoothGatts();
        assertEquals(1, gatts.size());
    }
}
