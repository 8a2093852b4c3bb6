/*
 * Wraps one LeBluetooth instance in an app-wide singleton that runs timed BLE scan schedules and
 * forwards scan and loop-advertise events to registered listeners on the main thread. init() must
 * run first; until then the Bluetooth queries return false and the scan and advertise starts do
 * nothing. The three start methods share one main-looper handler and the scanTime, intervalTime,
 * totalTime and startTime fields: one scans for a fixed total, one toggles scanning on and off
 * until a total elapses, and one toggles without end. Stopping restores the timing defaults.
 * LeBluetooth callbacks arrive through the two interfaces this class implements and are sent on to
 * the public listener lists.
 */
package com.org.tomlight.ble;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.org.tomlight.utils.RBQLog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 使用时在项目的application里初始化,如下:
 * BleManager.share().init(application);
 */

public class BleManager implements LeBluetooth.OnLocalScanListener, LeBluetooth.OnLocalLoopAdvertiseListener {
    /**
     * Built at class load and returned by share(); the constructor is public, so any other
     * instance gets its own handlers, listeners and timing state.
     */
    private static final BleManager BLE_MANAGER = new BleManager();
    /**
     * Defaults in seconds: 10 ms between scan windows, 5 s per window and 30 s in total. Every
     * stop path copies them back into the working fields.
     */
    private float default_intervalTime = 0.01f;
    private float default_scanTime = 5f;
    private float default_totalTime = 30f;

    /**
     * Used only by runOnUiThread to move listener callbacks onto the main thread; the scan timers
     * use discoverDeviceHandler instead.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private static boolean isAndroidMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Runs inline when already on the main thread, so listeners are called before the notify
     * method returns; from any other thread it posts, and the callback runs later.
     */
    private void runOnUiThread(Runnable runnable) {
        if (isAndroidMainThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    private void deleteStringBuilder(StringBuilder s) {
        s.delete(0, s.length());
        s.setLength(0);
    }

    private int connTimeout = 15;
    // 扫描状态
    private boolean isScanning = false;

    // 间隔时间(单位秒)
    private float intervalTime = default_intervalTime;
    // 循环扫描一次seconds(单位秒)后暂停
    private float scanTime = default_scanTime;
    //总扫描时间(单位秒)
    private float totalTime = default_totalTime;

    private Runnable stopScanRunnable;
    private Runnable someTimeScanLoopRunnable;
    private Runnable alwaysScanLoopRunnable;

    /**
     * Holds the timers of all three schedules. Each successful start and each stop clears every
     * pending callback and message on it, so at most one schedule is queued after such a call.
     */
    private final Handler discoverDeviceHandler = new Handler(Looper.getMainLooper());

    //循环广播
    private LeBluetooth leBluetooth;
    /**
     * Listener lists are plain ArrayLists with no locking; the notify loops walk a copy, so a
     * listener may register or unregister from within its own callback.
     */
    private ArrayList<OnBleLoopAdvertiseListener> onBleLoopAdvertiseListeners = new ArrayList<>();

    //扫描
    private Long startTime;
    private ArrayList<OnBleScanListener> onBleScanListeners = new ArrayList<>();
    /**
     * Saved by each start method so that every restart inside a loop reuses the same UUIDs,
     * filters and settings.
     */
    private UUID[] serviceUUIDs;
    private List<ScanFilter> bleScanFilters;
    private ScanSettings.Builder bleScanSettings;

    private Peripheral peripheral;

    public interface OnBleLoopAdvertiseListener {
        void onBleLoopAdvertiseStart();

        void onBleLoopAdvertiseStop();
    }

    /**
     * Duplicates are rejected through equals, so a listener added twice is notified once and
     * removed by a single unregister.
     */
    public void registerBleLoopAdvertiseListener(OnBleLoopAdvertiseListener bleLoopAdvertiseListener) {
        if (!onBleLoopAdvertiseListeners.contains(bleLoopAdvertiseListener))
            onBleLoopAdvertiseListeners.add(bleLoopAdvertiseListener);
    }

    public void unregisterBleLoopAdvertiseListener(OnBleLoopAdvertiseListener bleLoopAdvertiseListener) {
        onBleLoopAdvertiseListeners.remove(bleLoopAdvertiseListener);
    }

    /**
     * Each listener gets its own runnable; off the main thread they are posted in list order and
     * run after this method returns.
     */
    public void notifyBleLoopAdvertiseStart() {
        for (final OnBleLoopAdvertiseListener onBleLoopAdvertiseListener : new ArrayList<>(onBleLoopAdvertiseListeners))
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onBleLoopAdvertiseListener.onBleLoopAdvertiseStart();
                }
            });
    }

    public void notifyBleLoopAdvertiseStop() {
        for (final OnBleLoopAdvertiseListener onBleLoopAdvertiseListener : new ArrayList<>(onBleLoopAdvertiseListeners))
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onBleLoopAdvertiseListener.onBleLoopAdvertiseStop();
                }
            });
    }

    public interface OnBleScanListener {
        void onBleStartedScan();

        void onBleStoppedScan();

        /**
         * 扫描失败
         *
         * @param errorCode 错误代码
         */
        void onBleScanFail(int errorCode);

        /**
         * @param device     当前回调的蓝牙设备
         * @param rssi       信号强度
         * @param scanRecord 设备携带的信息 异常捕捉时请注意防空指针
         */
        void onBleScan(BluetoothDevice device, int rssi,
                       byte[] scanRecord);
    }

    public void registerBleLeScanListener(OnBleScanListener bleScanListener) {
        if (!onBleScanListeners.contains(bleScanListener))
            onBleScanListeners.add(bleScanListener);
    }

    public void unregisterBleLeScanListener(OnBleScanListener bleScanListener) {
        onBleScanListeners.remove(bleScanListener);
    }

    /**
     * Called from the start methods after localStartScan reports success, not from LeBluetooth's
     * start callback, which is only logged.
     */
    public void notifyBleStartedScan() {
        for (final OnBleScanListener onBleScanListener : new ArrayList<>(onBleScanListeners))
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onBleScanListener.onBleStartedScan();
                }
            });
    }

    public void notifyBleStoppedScan() {
        for (final OnBleScanListener onBleScanListener : new ArrayList<>(onBleScanListeners))
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onBleScanListener.onBleStoppedScan();
                }
            });
    }

    public void notifyBleScanFail(final int errorCode) {
        for (final OnBleScanListener onBleScanListener : new ArrayList<>(onBleScanListeners))
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onBleScanListener.onBleScanFail(errorCode);
                }
            });
    }

    /**
     * @param device     当前回调的蓝牙设备
     * @param rssi       信号强度
     * @param scanRecord 设备携带的信息 异常捕捉时请注意防空指针
     */
    public void notifyBleScan(final BluetoothDevice device, final int rssi,
                              final byte[] scanRecord) {
        // All listeners receive the same scanRecord array reference.
        for (final OnBleScanListener onBleScanListener : new ArrayList<>(onBleScanListeners))
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onBleScanListener.onBleScan(device, rssi, scanRecord);
                }
            });
    }

    /**
     * Returns the instance created at class initialization.
     */
    public static synchronized BleManager share() {
        return BLE_MANAGER;
    }

    /**
     * Builds the three timer bodies once; they are posted by reference, so removeCallbacks can
     * cancel a specific one.
     */
    public BleManager() {
        stopScanRunnable = new Runnable() {
            @Override
            public void run() {
                // Clears the loop timer and anything else queued before stopping, so no pending
                // toggle restarts scanning after this stop.
                discoverDeviceHandler.removeCallbacks(someTimeScanLoopRunnable);
                discoverDeviceHandler.removeCallbacksAndMessages(null);
                localStopScan();
                isScanning = false;
                intervalTime = default_intervalTime;
                scanTime = default_scanTime;
                totalTime = default_totalTime;

                notifyBleStoppedScan();
            }
        };

        someTimeScanLoopRunnable = new Runnable() {
            @Override
            public void run() {
                // The end is checked only when a tick fires, so scanning can run past totalTime.
                // Example: total 12 s, window 5 s, gap 0.01 s gives ticks at 5, 5.01, 10.01 and
                // 10.02 s, and the stop happens at the 15.02 s tick.
                long totalScanDuration = System.currentTimeMillis() - startTime;
                if (totalScanDuration >= totalTime * 1000) {//扫描完成，停止扫描
                    localStopScan();
                    isScanning = false;
                    intervalTime = default_intervalTime;
                    scanTime = default_scanTime;
                    totalTime = default_totalTime;

                    notifyBleStoppedScan();
                } else {
                    // Alternates on LeBluetooth's live scanning state rather than a local flag, so
                    // each tick does the opposite of whatever the radio is doing now.
                    if (isLocalScanning()) {
                        localStopScan();
                        // The float seconds are cast to milliseconds: 0.01 s becomes 10 ms, and
                        // anything under 0.001 s becomes 0, which posts at once.
                        discoverDeviceHandler.postDelayed(this, (long) (intervalTime * 1000));
                    } else {
                        // The result of localStartScan is not checked here; the next tick decides
                        // again from isLocalScanning().
                        localStartScan();
                        discoverDeviceHandler.postDelayed(this, (long) (scanTime * 1000));
                    }
                }
            }
        };
        // The same toggle without a total-time check; it runs until stopScan() or another
        // successful start clears the handler, and isScanning stays true meanwhile.
        alwaysScanLoopRunnable = new Runnable() {
            @Override
            public void run() {

                if (isLocalScanning()) {
                    localStopScan();
                    discoverDeviceHandler.postDelayed(this, (long) (intervalTime * 1000));
                } else {
                    localStartScan();
                    discoverDeviceHandler.postDelayed(this, (long) (scanTime * 1000));
                }
            }
        };
    }

    /**
     * Must run before any scan or advertise call. Calling it again builds a new LeBluetooth
     * without unregistering this manager from the previous one.
     */
    public void init(Application application) {
        leBluetooth = new LeBluetooth(application);
        leBluetooth.registerLocalScanListener(this);
        leBluetooth.registerLocalLoopAdvertiseListener(this);
    }

    /**
     * Reads LeBluetooth's state, which the loops switch on and off; isScan() instead reports the
     * schedule flag that the start methods set and the stop paths clear.
     */
    public Boolean isLocalScanning() {
        if (leBluetooth == null)
            return false;
        return leBluetooth.isLocalScanning();
    }

    public Boolean isScan() {
        return isScanning;
    }

    /**
     * 每隔intervalTime(单位秒)后扫描scanTime(单位秒)，总共扫描totalTime(单位秒)
     *
     * @param serviceUUIDs     The services to be discovered.
     * @param bleScanFilters   Filters are used to optimize scanning
     * @param totalTime        总扫描时间(单位秒)，结束后调用notifyBleStoppedScan()
     * @param scanTime(单位秒)    循环扫描一次seconds后暂停
     * @param intervalTime（单位秒）间隔时间，单位为秒
     * @return Boolean
     */
    public Boolean startScanWithLoopSomeTime(UUID[] serviceUUIDs, List<ScanFilter> bleScanFilters, ScanSettings.Builder bleScanSettings, float totalTime, float scanTime, float intervalTime) {
        // Without init() there is nothing to scan with, so it returns false and sends no event.
        if (leBluetooth == null)
            return false;

        // Non-positive or too-large values keep the current field, which holds the default only
        // after a stop. Example: total 10, scan 12, interval 2 stores 10, keeps scanTime (5 after
        // a stop) and stores 2.
        if (totalTime > 0)
            this.totalTime = totalTime;
        // Compares with the stored totalTime, so a zero argument keeps the default total and
        // still accepts shorter scan and interval times.
        if (scanTime > 0 && scanTime < this.totalTime)
            this.scanTime = scanTime;
        if (intervalTime > 0 && intervalTime < this.totalTime)
            this.intervalTime = intervalTime;

        this.serviceUUIDs = serviceUUIDs;
        this.bleScanFilters = bleScanFilters;
        this.bleScanSettings = bleScanSettings;

        // The loop measures total elapsed time from here, before the first window opens.
        startTime = System.currentTimeMillis();
        isScanning = localStartScan();

        // On failure nothing is scheduled and no started event is sent; a timer left by an earlier
        // schedule stays queued.
        if (isScanning) {
            notifyBleStartedScan();

            discoverDeviceHandler.removeCallbacks(someTimeScanLoopRunnable);
            discoverDeviceHandler.removeCallbacksAndMessages(null);
            // The first tick comes after one full window, and it finds scanning on and closes that
            // window.
            discoverDeviceHandler.postDelayed(someTimeScanLoopRunnable, (long) (this.scanTime * 1000));
        }

        return isScanning;
    }


    /**
     * 扫描指定UUID的设备或者不传则扫描所有的
     *
     * @param serviceUUIDs     The services to be discovered.
     * @param bleScanFilters   Filters are used to optimize scanning
     * @param scanTime(单位秒)    循环扫描一次seconds后暂停
     * @param intervalTime（单位秒）间隔时间，单位为秒
     * @return Boolean
     */
    public Boolean startScanWithAlwaysLoop(UUID[] serviceUUIDs, List<ScanFilter> bleScanFilters, ScanSettings.Builder bleScanSettings, float scanTime, float intervalTime) {
        if (leBluetooth == null)
            return false;

        // No upper bound, since this schedule has no total to compare against; totalTime is left
        // as it is.
        if (scanTime > 0)
            this.scanTime = scanTime;
        if (intervalTime > 0)
            this.intervalTime = intervalTime;

        this.serviceUUIDs = serviceUUIDs;
        this.bleScanFilters = bleScanFilters;
        this.bleScanSettings = bleScanSettings;

        startTime = System.currentTimeMillis();
        isScanning = localStartScan();

        if (isScanning) {
            notifyBleStartedScan();

            discoverDeviceHandler.removeCallbacks(someTimeScanLoopRunnable);
            discoverDeviceHandler.removeCallbacksAndMessages(null);
            // No stop timer is posted, so only stopScan() or another successful start ends this
            // loop.
            discoverDeviceHandler.postDelayed(alwaysScanLoopRunnable, (long) (this.scanTime * 1000));
        }

        return isScanning;
    }


    /**
     * 扫描指定UUID的设备或者不传则扫描所有的,不具备根据时间间隔扫描的功能
     *
     * @param serviceUUIDs 要扫描的服务UUID
     * @param totalTime    总扫描时间 如果大于0，扫描totalTime秒后将扫描停止
     */
    public Boolean startScan(UUID[] serviceUUIDs, List<ScanFilter> bleScanFilters, ScanSettings.Builder bleScanSettings, float totalTime) {
        if (leBluetooth == null)
            return false;
        // Here totalTime is the length of a single continuous scan; a non-positive value keeps the
        // current one, 30 s after a stop.
        if (totalTime > 0)
            this.totalTime = totalTime;

        this.serviceUUIDs = serviceUUIDs;
        this.bleScanFilters = bleScanFilters;
        this.bleScanSettings = bleScanSettings;

        startTime = System.currentTimeMillis();
        isScanning = localStartScan();
        if (isScanning) {
            notifyBleStartedScan();

            discoverDeviceHandler.removeCallbacks(someTimeScanLoopRunnable);
            discoverDeviceHandler.removeCallbacksAndMessages(null);
            // Scans without toggling for the whole period; stopScanRunnable then stops it,
            // restores the defaults and sends the stopped event.
            discoverDeviceHandler.postDelayed(stopScanRunnable, (long) (this.totalTime * 1000));//扫描totalTime秒后停止扫描
        }
        return isScanning;
    }

    /**
     * 停止扫描
     */
    public void stopScan() {
        // Stops the radio, cancels every queued timer and restores the defaults; unlike the timed
        // ends, it sends no stopped event to listeners.
        localStopScan();
        isScanning = false;

        discoverDeviceHandler.removeCallbacks(stopScanRunnable);
        discoverDeviceHandler.removeCallbacksAndMessages(null);
        intervalTime = default_intervalTime;
        scanTime = default_scanTime;
        totalTime = default_totalTime;
    }

    /**
     * Has no null check of its own. Every caller checks leBluetooth first or is a timer that was
     * posted only after a successful start.
     */
    private Boolean localStartScan() {
        return leBluetooth.startScan(serviceUUIDs, bleScanFilters, bleScanSettings);
    }

    private void localStopScan() {
        if (leBluetooth == null)
            return;
        leBluetooth.stopScan();
    }

    public Boolean isEnabled() {
        if (leBluetooth == null)
            return false;
        return leBluetooth.isEnabled();
    }

    public Boolean isSupportBluetooth() {
        if (leBluetooth == null)
            return false;
        return leBluetooth.isSupportBluetooth();
    }

    public Boolean isSupportBle() {
        if (leBluetooth == null)
            return false;
        return leBluetooth.isSupportBle();
    }

    public Boolean isSupportAdvertiser() {
        if (leBluetooth == null)
            return false;
        return leBluetooth.isSupportAdvertiser();
    }

    public Boolean enable() {
        if (leBluetooth == null)
            return false;
        return leBluetooth.enable();
    }

    /**
     * The advertise calls are synchronized on this manager, so start and stop requests from
     * different threads reach LeBluetooth one at a time; the scan methods are not synchronized.
     */
    public synchronized void startAdvertiser(UUID bleManagerID) {
        if (leBluetooth == null)
            return;
        leBluetooth.startAdvertiser(bleManagerID);
    }

    public synchronized void startAlwaysAdvertiser(UUID bleManagerID) {
        if (leBluetooth == null)
            return;
        leBluetooth.startAlwaysAdvertiser(bleManagerID);
    }

    public synchronized void stopAlwaysAdvertiser() {
        if (leBluetooth == null)
            return;
        leBluetooth.stopAlwaysAdvertiser();
    }

    public synchronized void startLoopAdvertiser(UUID advertiser) {
        if (leBluetooth == null)
            return;
        leBluetooth.startLoopAdvertiser(advertiser);
    }

    public synchronized void startLoopAdvertisers(ArrayList<UUID> advertisers) {
        if (leBluetooth == null)
            return;
        leBluetooth.startLoopAdvertisers(advertisers);
    }

    public synchronized void stopLoopAdvertiser() {
        if (leBluetooth == null)
            return;
        leBluetooth.stopLoopAdvertiser();
    }

    /**
     * Scan results and failures from LeBluetooth are passed straight on to the public listeners.
     */
    @Override
    public void onLocalScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        notifyBleScan(device, rssi, scanRecord);
    }

    @Override
    public void onLocalScanFail(int errorCode) {
        notifyBleScanFail(errorCode);
    }

    /**
     * Only logged; the started and stopped events that listeners see come from the schedule logic.
     */
    @Override
    public void onLocalStartedScan() {
        RBQLog.i("--<开始扫描>--");
    }

    @Override
    public void onLocalStoppedScan() {
        RBQLog.i("--<停止扫描>--");
    }

    @Override
    public void onLocalLoopAdvertiseStart() {
        notifyBleLoopAdvertiseStart();

    }

    @Override
    public void onLocalLoopAdvertiseStop() {
        notifyBleLoopAdvertiseStop();
    }

    /**
     * Only detaches this manager from LeBluetooth; timers, listener lists and the LeBluetooth
     * instance stay in place.
     */
    public void release() {
        if (leBluetooth != null) {
            leBluetooth.unRegisterLocalLoopAdvertiseListener(this);
            leBluetooth.unRegisterLocalScanListener(this);
        }
    }

    /**
     * A null peripheral is ignored and the previous one stays stored; otherwise it is kept as the
     * last peripheral and asked to connect.
     */
    public void connect(Context context, Peripheral peripheral) {
        if (peripheral == null) {
            return;
        }

        this.peripheral = peripheral;

        peripheral.connect(context);
    }
}
