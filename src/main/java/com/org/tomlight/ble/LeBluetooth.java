/*
 * Wraps the Android Bluetooth adapter to scan for BLE devices and to advertise service UUIDs,
 * reporting events to registered listeners on the main thread. startScan checks that Bluetooth is
 * on, then scan picks either the BluetoothLeScanner path (API 21 and up) or the legacy startLeScan
 * path, and results from either callback reach listeners through notifyLocalScan. startAdvertiser
 * advertises one UUID and a Timer stops it after advertiserTime. Loop advertising queues UUIDs in
 * UUIDCommands, and LoopAdvertiserRunnable, posted on a main-looper Handler, passes them one at a
 * time to startAdvertiser. LocalScanning, isAdvertiser and delayTimer are shared state guarded
 * mostly by this object's monitor.
 */
package com.org.tomlight.ble;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import androidx.annotation.Nullable;

import com.org.tomlight.utils.RBQLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 描述：蓝牙控制类，所有关于蓝牙控制的均放在该类中
 */
public final class LeBluetooth {
    /**
     * Every adapter and feature lookup goes through this application; when it is null, queries
     * return false or null and start and stop calls return without doing anything.
     */
    private Application application;

    /**
     * True from a successful scan start until stopScan or onScanFailed clears it, so startScan can
     * return early instead of starting a second scan.
     */
    private volatile boolean LocalScanning = false;
    /**
     * Bound to the main looper, so every run pass of the loop, and the startAdvertiser call inside
     * it, executes on the main thread.
     */
    private Handler loopAdvertiserHandler = new Handler(Looper.getMainLooper());
    private LoopAdvertiserRunnable loopAdvertiserRunnable = new LoopAdvertiserRunnable();
    /**
     * Drains UUIDCommands in FIFO order at one UUID per advertiserTime. Calling stop discards any
     * UUIDs still waiting.
     */
    public class LoopAdvertiserRunnable implements Runnable {
        /**
         * Keeps start and stop idempotent, so listeners get exactly one start notice and one stop
         * notice per loop.
         */
        private boolean isStart = false;
        public Boolean isStart() {
            return isStart;
        }
        /**
         * <p>开始循环广播</p>
         */
        public void start(){
            // While a loop is running, a later start only returns here; UUIDs added meanwhile are
            // picked up by the next run pass instead of a second post, which would make the loop
            // advance twice per interval.
            if(isStart) {
                return ;
            }
            isStart = true;
            notifyLocalLoopAdvertiseStart();
            // Posted rather than run directly, so the first UUID is advertised on the next
            // main-loop turn, even when start was called on another thread.
            loopAdvertiserHandler.post(this);
        }

        /**
         * <p>停止循环广播</p>
         */
        public void stop(){
            if(!isStart) {
                return ;
            }
            isStart = false;
            // Clearing the queue keeps a later start from replaying UUIDs left over from this
            // loop.
            UUIDCommands.clear();
            // Cancels only the pending pass; an advertisement already started by startAdvertiser
            // keeps going until its own delayTimer ends it.
            loopAdvertiserHandler.removeCallbacks(this);
            notifyLocalLoopAdvertiseStop();
        }

        @Override
        public void run() {
            // Each pass advertises one UUID and then reschedules itself, so three queued UUIDs
            // take about 3 x 6000 = 18000 ms before the loop stops.
            // Holds the same lock as startLoopAdvertiser, so a UUID added from another thread is
            // not cleared by a stop that found the queue empty.
            synchronized (LeBluetooth.this) {
                if(!UUIDCommands.isEmpty()) {
                    UUID uuid = UUIDCommands.poll();
                    startAdvertiser(uuid);
                    // The next pass comes after the same interval as the single-advertisement
                    // timer, and the startAdvertiser in that pass stops any advertisement still
                    // active before starting the next UUID.
                    loopAdvertiserHandler.postDelayed(this, advertiserTime);
                } else {
                    // Setting isStart back to false here is what lets the next startLoopAdvertiser
                    // post the runnable again.
                    stop();
                }
            }
        }
    }



    /**
     * Local failure codes passed to onLocalScanFail: this one when no BluetoothAdapter is
     * available.
     */
    private static final int NO_SUPPER_BLUETOOTH = 3;
    /**
     * Passed to onLocalScanFail when the adapter has no LE scanner or the legacy startLeScan
     * returns false.
     */
    private static final int NO_SUPPER_BLE = 4;
    /**
     * Milliseconds; used both as the lifetime of a single advertisement and as the interval
     * between loop passes.
     */
    private final static int advertiserTime = 6000;
    @SuppressLint("NewApi")
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            notifyLocalScan(device, rssi, scanRecord);
        }
    };

    @TargetApi(21)
    private ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            byte[] scanRecord = null;
            if (result.getScanRecord() != null) {
                scanRecord = result.getScanRecord().getBytes();
            }
            notifyLocalScan(result.getDevice(), result.getRssi(), scanRecord);
        }

        @Override
        public void onScanFailed(int errorCode) {
            // ALREADY_STARTED means a scan with this callback is still running, so LocalScanning
            // stays true and no failure is reported.
            if (errorCode == ScanCallback.SCAN_FAILED_ALREADY_STARTED) {
                return;
            }
            // The scan did not start, so a later startScan must start it again.
            synchronized (LeBluetooth.this) {
                LocalScanning = false;
            }
            notifyLocalScanFail(errorCode);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
        }
    };

    /**
     * Set as soon as startAdvertising is called, not on onStartSuccess, and cleared only in
     * stopAdvertiser; it tells start calls whether to stop the current advertisement first.
     */
    private volatile boolean isAdvertiser = false;
    /**
     * FIFO queue that is safe to add to from any thread; duplicates are kept, so a UUID added
     * twice is advertised twice.
     */
    private Queue<UUID> UUIDCommands = new ConcurrentLinkedQueue<UUID>();
    /**
     * Plain list read by index during notification; register ignores a listener that is already
     * present.
     */
    private ArrayList<OnLocalLoopAdvertiseListener> onLocalLoopAdvertiseListeners
            = new ArrayList<OnLocalLoopAdvertiseListener>();
    private ArrayList<OnLocalScanListener> onLocalScanListeners = new ArrayList<OnLocalScanListener>();
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Timer for the current single advertisement. Its task runs on the timer's own thread and
     * calls stopAdvertiser, which waits for this object's lock.
     */
    private Timer delayTimer;

    public LeBluetooth(Application app) {
        this.application = app;
    }

    /**
     * When the caller is already on the main thread, the listener runs synchronously before notify
     * returns; from any other thread it is posted and runs later.
     */
    private void runOnUiThread(Runnable r) {
        if (isAndroidMainThread()) {
            r.run();
        } else {
            mHandler.post(r);
        }
    }

    private static boolean isAndroidMainThread() {
        return (Looper.myLooper() == Looper.getMainLooper());
    }

    public interface OnLocalLoopAdvertiseListener {
        public void onLocalLoopAdvertiseStart();
        public void onLocalLoopAdvertiseStop();
    }

    /**
     * 注册循环广播
     * @param listener
     */
    public void registerLocalLoopAdvertiseListener(final OnLocalLoopAdvertiseListener listener) {
        // contains uses equals, so each listener receives each event at most once.
        if(onLocalLoopAdvertiseListeners.contains(listener)) {
            return ;
        }
        onLocalLoopAdvertiseListeners.add(listener);
    }

    /**
     * 解注册循环广播
     * @param listener
     */
    public void unRegisterLocalLoopAdvertiseListener(final OnLocalLoopAdvertiseListener listener){
        onLocalLoopAdvertiseListeners.remove(listener);
    }

    /**
     * The listener is captured when the loop runs, so one unregistered before its posted Runnable
     * executes still receives this event.
     */
    private void notifyLocalLoopAdvertiseStart() {
        for(int i=0; i<onLocalLoopAdvertiseListeners.size(); i++) {
            final OnLocalLoopAdvertiseListener onLocalLoopAdvertiseListener
                    = onLocalLoopAdvertiseListeners.get(i);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onLocalLoopAdvertiseListener.onLocalLoopAdvertiseStart();
                }
            });
        }
    }

    private void notifyLocalLoopAdvertiseStop() {
        for(int i=0; i<onLocalLoopAdvertiseListeners.size(); i++) {
            final OnLocalLoopAdvertiseListener onLocalLoopAdvertiseListener
                    = onLocalLoopAdvertiseListeners.get(i);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onLocalLoopAdvertiseListener.onLocalLoopAdvertiseStop();
                }
            });
        }
    }


    public interface OnLocalScanListener {
        /**
         * 扫描到本地蓝牙
         * @param device
         * @param rssi
         * @param scanRecord
         */
        public void onLocalScan(BluetoothDevice device, int rssi, byte[] scanRecord);
        public void onLocalScanFail(int error);
        public void onLocalStartedScan();
        public void onLocalStoppedScan();
    }

    /**
     * 注册本地扫描监听，具体请看{@link OnLocalScanListener}
     * @param listener
     */
    public void registerLocalScanListener(final OnLocalScanListener listener) {
        if(onLocalScanListeners.contains(listener)) {
            return ;
        }
        onLocalScanListeners.add(listener);
    }

    /**
     * 解除本地扫描监听，具体请看{@link OnLocalScanListener}
     * @param listener
     */
    public void unRegisterLocalScanListener(final OnLocalScanListener listener) {
        onLocalScanListeners.remove(listener);
    }

    /**
     * Every listener receives the same scanRecord array instance.
     */
    private void notifyLocalScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
        for(int i=0; i<onLocalScanListeners.size(); i++) {
            final OnLocalScanListener onLocalScanListener = onLocalScanListeners.get(i);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onLocalScanListener.onLocalScan(device, rssi, scanRecord);
                }
            });
        }
    }

    private void notifyLocalScanFail(final int error) {
        for(int i=0; i<onLocalScanListeners.size(); i++) {
            final OnLocalScanListener onLocalScanListener = onLocalScanListeners.get(i);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onLocalScanListener.onLocalScanFail(error);
                }
            });
        }
    }

    private void notifyLocalStartedScan() {
        for(int i=0; i<onLocalScanListeners.size(); i++) {
            final OnLocalScanListener onLocalScanListener = onLocalScanListeners.get(i);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onLocalScanListener.onLocalStartedScan();
                }
            });
        }
    }

    private void notifyLocalStoppedScan() {
        for(int i=0; i<onLocalScanListeners.size(); i++) {
            final OnLocalScanListener onLocalScanListener = onLocalScanListeners.get(i);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onLocalScanListener.onLocalStoppedScan();
                }
            });
        }
    }

    /**
     * <p>查询是否处于本地搜索状态</p>
     * @return 如果正在搜索，则返回true，参考{@link #notifyLocalStartedScan()} and {@link #notifyLocalStoppedScan()}
     */
    public boolean isLocalScanning() {
        synchronized (this) {
            return LocalScanning;
        }
    }

    /**
     * Returns true without restarting when a scan is already running, so new filters or settings
     * take effect only after stopScan. Returns false when Bluetooth is off or scan could not
     * start.
     */
    public Boolean startScan(
            @Nullable UUID[] serviceUuids,
            @Nullable List<ScanFilter> filters,
            @Nullable ScanSettings.Builder settings) {
        synchronized (this) {
            if(LocalScanning) {
                return true;
            }
        }
        if(!isEnabled()) {
            return false;
        }
        // scan already sets LocalScanning and notifies listeners itself; this assignment stores
        // the same result.
        LocalScanning = scan(serviceUuids, filters, settings);
        if(!LocalScanning) {
            return false;
        }
        return true;
    }

    /**
     * <p>默认的BLE扫描参数,对于安卓6.0（API23）以下无效</p>
     * @return ScanSettings.Builder
     */
    public ScanSettings.Builder defaultScanSettings() {
        // Below API 23 the builder keeps all platform defaults. From API 26, setLegacy(false) also
        // reports extended advertisements on every supported PHY.
        ScanSettings.Builder settings = new ScanSettings.Builder();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            settings.setNumOfMatches(ScanSettings.MATCH_NUM_MAX_ADVERTISEMENT);
            settings.setScanMode(ScanSettings.SCAN_MODE_BALANCED);
            settings.setReportDelay(0);// 0：立即收到结果、50：收到结果之前延迟 50 毫秒
            settings.setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            settings.setLegacy(false);
            settings.setPhy(ScanSettings.PHY_LE_ALL_SUPPORTED);
        }
        return settings;
    }

    /**
     * API 21 and up uses filters and settings and ignores serviceUuids; the older path passes
     * serviceUuids to startLeScan and ignores filters and settings.
     */
    private boolean scan(
            @Nullable UUID[] serviceUuids,
            @Nullable List<ScanFilter> filters,
            @Nullable ScanSettings.Builder settings) {
        if (isSupportLollipop()) {
            BluetoothAdapter adapter = getAdapter();
            if(adapter == null) {
                LocalScanning = false;
                notifyLocalScanFail(NO_SUPPER_BLUETOOTH);
                return false;
            }
            final BluetoothLeScanner bluetoothLeScanner = adapter.getBluetoothLeScanner();
            if(bluetoothLeScanner == null)  {
                LocalScanning = false;
                notifyLocalScanFail(NO_SUPPER_BLE);
                return false;
            }
            List<ScanFilter> filterss = filters;
            // An empty filter list matches every advertisement.
            if(filterss == null) {
                filterss = new ArrayList<ScanFilter>();
            }

            ScanSettings.Builder scanSettings = settings;
            if(scanSettings == null) {
                scanSettings = defaultScanSettings();
            }
            // startScan returns nothing; a failure arrives later in onScanFailed, which clears
            // LocalScanning again, so true here only means the request was issued.
            bluetoothLeScanner.startScan(filterss, scanSettings.build(), mScanCallback);
            synchronized (this) {
                LocalScanning = true;
            }
            notifyLocalStartedScan();
            return true;
        } else {
            BluetoothAdapter adapter = getAdapter();
            if(adapter == null) {
                LocalScanning = false;
                notifyLocalScanFail(NO_SUPPER_BLUETOOTH);
                return false;
            }
            // The legacy API reports failure synchronously through its return value.
            boolean started = adapter.startLeScan(serviceUuids, mLeScanCallback);
            if(!started) {
                synchronized (this) {
                    LocalScanning = false;
                }
                notifyLocalScanFail(NO_SUPPER_BLE);
                return false;
            }
            synchronized (this) {
                LocalScanning = true;
            }
            notifyLocalStartedScan();
            return true;
        }
    }

    /**
     * <p>停止扫描</p>
     */
    @SuppressLint("NewApi")
    public void stopScan(){
        // When not scanning, nothing is stopped and listeners receive no stopped notice.
        synchronized (this) {
            if(!LocalScanning) {
                return;
            }
        }
        try {
            if (isSupportLollipop()) {
                BluetoothAdapter adapter = getAdapter();
                if(adapter == null) {
                    return ;
                }
                // With Bluetooth off there is no scanner and the system has already ended the
                // scan, so only the flag is cleared and the stop reported.
                final BluetoothLeScanner bluetoothLeScanner = adapter.getBluetoothLeScanner();
                if(bluetoothLeScanner != null)   {
                    bluetoothLeScanner.stopScan(mScanCallback);
                }
            } else {
                BluetoothAdapter adapter = getAdapter();
                if(adapter == null) {
                    return ;
                }
                adapter.stopLeScan(mLeScanCallback);
            }
        } catch (Exception e) {
            // Only logged; control continues, so the flag is still cleared and listeners still
            // told the scan stopped.
            RBQLog.d("蓝牙停止异常");
        }
        synchronized (this) {
            LocalScanning = false;
        }
        notifyLocalStoppedScan();
    }

    /**
     * <p>手机的系统版本是否支持5.0 以上</p>
     * @return true:支持
     */
    public boolean isSupportLollipop() {
        return (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP);
    }

    /**
     * <p>当前蓝牙是否开启</p>
     * @return true:已开启
     */
    public boolean isEnabled(){
        // False when there is no application or adapter, so startScan fails before touching the
        // scanner.
        if(application == null) {
            return false;
        }
        BluetoothAdapter adapter = getAdapter();
        if(adapter == null){
            return false;
        }
        return adapter.isEnabled();
    }

    /**
     * <p>手机是否支持蓝牙功能</p>
     * @return true:支持
     */
    public boolean isSupportBluetooth() {
        if(application == null) {
            return false;
        }
        if (getAdapter() == null) {
            return false;
        }
        return true;
    }

    /**
     * <p>手机是否是支持蓝牙BLE</p>
     * @return true:支持
     */
    public boolean isSupportBle() {
        if(application == null) {
            return false;
        }
        // Checks only that the device has the BLE feature, not whether Bluetooth is currently on.
        return application.getApplicationContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * <p>手机是否是支持蓝牙广播功能</p>
     * @return true:支持
     */
    public boolean isSupportAdvertiser() {
        // getBluetoothLeAdvertiser returns null when Bluetooth is off or advertising is
        // unsupported, so this also returns false while Bluetooth is turned off.
        if(application == null) {
            return false;
        }
        if (!isSupportLollipop()) {
            return false;
        }
        BluetoothAdapter adapter = getAdapter();
        if(adapter == null){
            return false;
        }
        if (!application.getApplicationContext().getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BluetoothLeAdvertiser advertiser = adapter.getBluetoothLeAdvertiser();
            if(advertiser == null) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * <p>开启蓝牙</p>
     * @return true：开启成功
     */
    @SuppressWarnings("deprecation")
    public boolean enable(){
        if(application == null) {
            return false;
        }
        BluetoothAdapter adapter = getAdapter();
        if(adapter == null){
            return false;
        }
        boolean flag = true;
        // Already on returns true. Otherwise it returns adapter.enable, which only begins turning
        // Bluetooth on, so isEnabled can still be false right after a true result.
        if(!adapter.isEnabled()){
            flag = adapter.enable();
        }
        return flag;
    }

    private BluetoothAdapter getAdapter() {
        if(application == null) {
            return null;
        }
        // The adapter is looked up from BluetoothManager on every call and never cached.
        final BluetoothManager mBluetoothManager = (BluetoothManager) application.getSystemService(Context.BLUETOOTH_SERVICE);
        if(mBluetoothManager == null) {
            return null;
        }
        return mBluetoothManager.getAdapter();
    }

    private BluetoothAdapter getDefaultAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    @Nullable
    private BluetoothLeAdvertiser getAdvertiser() {
        if(application == null) {
            return null;
        }
        if (!isSupportLollipop()) {
            return null;
        }
        BluetoothAdapter adapter = getAdapter();
        if(adapter == null){
            return null;
        }
        if (!application.getApplicationContext().getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE)) {
            return null;
        }
        return adapter.getBluetoothLeAdvertiser();
    }

    /**
     * <p>AdvertiseSettings的配置</p>
     * @return AdvertiseSettings
     */
    @TargetApi(21)
    public AdvertiseSettings defaultAdvertiseSettings() {
        // Timeout 0 sets no platform time limit, so an advertisement ends only through
        // stopAdvertiser, either from delayTimer or from an explicit stop.
        AdvertiseSettings.Builder settings = new AdvertiseSettings.Builder();
        settings.setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_BALANCED);
        settings.setConnectable(true);
        settings.setTimeout(0);
        settings.setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH);
        return settings.build();
    }

    /**
     * <p>AdvertiseData的配置</p>
     * @param uuid 要广播的UUID
     * @return AdvertiseData
     */
    @TargetApi(21)
    public AdvertiseData getAdvertiseDataByUUID(UUID uuid) {
        // The payload carries only the service UUID. A 128-bit UUID takes 16 bytes plus a 2-byte
        // field header, and leaving out the name and TX power keeps it inside the 31-byte legacy
        // limit reported by ADVERTISE_FAILED_DATA_TOO_LARGE.
        AdvertiseData.Builder dataBuilder = new AdvertiseData.Builder();
        dataBuilder.addServiceUuid(new ParcelUuid(uuid));
        dataBuilder.setIncludeTxPowerLevel(false);
        dataBuilder.setIncludeDeviceName(false);
        return dataBuilder.build();
    }

    /**
     * <p>单次广播方法，会发送{@link #advertiserTime}时间,然后停止</p>
     * 开启新的广播会同时停止掉旧的广播
     * @param commandUUID
     */
    public synchronized void startAdvertiser(UUID commandUUID) {
        if(application == null) {
            return ;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BluetoothLeAdvertiser advertiser = getAdvertiser();
            if(advertiser == null) {
                return ;
            }
            if(isAdvertiser) {
                // The same mAdvertiseCallback is reused, and starting again while it is still
                // active fails with ADVERTISE_FAILED_ALREADY_STARTED, so the old advertisement is
                // stopped first.
                stopAdvertiser();
            }
            isAdvertiser = true;
            advertiser.startAdvertising(defaultAdvertiseSettings(), getAdvertiseDataByUUID(commandUUID), mAdvertiseCallback);
            RBQLog.i("开始广播，广播数据为：" + commandUUID.toString());
            // Cancelling the old timer keeps it from cutting the new advertisement short.
            if(delayTimer != null) {
                delayTimer.cancel();
                delayTimer = null;
            }
            delayTimer = new Timer();
            delayTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    stopAdvertiser();
                }
            }, advertiserTime);
        }
    }


    /**
     * Only logs the outcome; listeners are not told, and isAdvertiser stays true after a start
     * failure.
     */
    private final AdvertiseCallback mAdvertiseCallback = new AdvertiseCallback() {
        @Override
        public void onStartSuccess(AdvertiseSettings settingsInEffect) {
            super.onStartSuccess(settingsInEffect);
            RBQLog.i("发送广播成功");
        }

        @Override
        public void onStartFailure(int errorCode) {
            super.onStartFailure(errorCode);
            if(errorCode == ADVERTISE_FAILED_DATA_TOO_LARGE) {
                RBQLog.i("广播开启错误,数据大于31个字节");
            } else if(errorCode == ADVERTISE_FAILED_TOO_MANY_ADVERTISERS) {
                RBQLog.i("未能开始广播，没有广播实例");
            } else if(errorCode == ADVERTISE_FAILED_ALREADY_STARTED) {
                RBQLog.i("正在发送广播，无法再次连接");
            } else if(errorCode == ADVERTISE_FAILED_INTERNAL_ERROR) {
                RBQLog.i("由于内部错误操作失败");
            } else if(errorCode == ADVERTISE_FAILED_FEATURE_UNSUPPORTED) {
                RBQLog.i("在这个平台上不支持此功能");
            }
        }
    };


    /**
     * <p>停止单次广播</p>
     */
    private synchronized void stopAdvertiser() {
        if(application == null) {
            return ;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BluetoothLeAdvertiser advertiser = getAdvertiser();
            if(advertiser == null) {
                return ;
            }
            if(isAdvertiser) {
                advertiser.stopAdvertising(mAdvertiseCallback);
                isAdvertiser = false;
                if(delayTimer != null) {
                    delayTimer.cancel();
                    delayTimer = null;
                }
                RBQLog.i("停止广播");
            }
        }
    }


    /**
     * Like startAdvertiser but without a timer, so the UUID is advertised until
     * stopAlwaysAdvertiser or another start call. The stopAdvertiser call also cancels a pending
     * single-advertisement timer, so that timer cannot end this advertisement.
     */
    public synchronized void startAlwaysAdvertiser(UUID commandUUID) {
        if(application == null) {
            return ;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BluetoothLeAdvertiser advertiser = getAdvertiser();
            if(advertiser == null) {
                return ;
            }
            if(isAdvertiser) {
                stopAdvertiser();
            }
            isAdvertiser = true;
            advertiser.startAdvertising(defaultAdvertiseSettings(), getAdvertiseDataByUUID(commandUUID), mAdvertiseCallback);
        }

    }

    /**
     * <p>停止普通广播</p>
     */
    public synchronized void stopAlwaysAdvertiser() {
        if(application == null) {
            return ;
        }
        stopAdvertiser();
    }


    /**
     * <p>单次广播一个UUID制令</p>
     * 多次开启相同的对象不会覆盖，建议在开启一个广播后，就立即停止
     * {@link #stopLoopAdvertiser()}
     * @param commandUUID
     */
    public synchronized void startLoopAdvertiser(UUID commandUUID) {
        if(application == null) {
            return ;
        }
        if(commandUUID == null) {
            return ;
        }
        UUIDCommands.add(commandUUID);
        loopAdvertiserRunnable.start();
    }

    /**
     * <p>单次循环广播制令</p>
     * @param commands
     */
    public synchronized void startLoopAdvertisers(ArrayList<UUID> commands) {
        if(application == null) {
            return ;
        }
        if(commands == null || commands.isEmpty()) {
            return ;
        }
        // addAll keeps the list's order, so UUIDs are advertised in list order.
        UUIDCommands.addAll(commands);
        loopAdvertiserRunnable.start();
    }

    /**
     * <p>停止单次循环广播</p>
     */
    public synchronized void stopLoopAdvertiser() {
        // Clears the queue and cancels the next pass; the advertisement already running ends when
        // its timer fires.
        loopAdvertiserRunnable.stop();
    }






    private String getBluetoothAddress() {
        try {
            BluetoothAdapter bluetoothAdapt = BluetoothAdapter
                    .getDefaultAdapter();
            Field field = bluetoothAdapt.getClass().getDeclaredField("mService");
            field.setAccessible(true);
            Object bluetoothManagerService = field.get(bluetoothAdapt);
            if (bluetoothManagerService == null) {
                return null;
            }
            Method method = bluetoothManagerService.getClass().getMethod("getAddress");
            Object address = method.invoke(bluetoothManagerService);
            if (address != null && address instanceof String) {
                return (String) address;
            } else {
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
