/*
 * Scans BLE advertisements, keeps only those that fit a fixed byte layout, and lists each newly
 * seen device. onCreate loads stored devices, attaches the adapter and starts a looping scan with
 * this activity as listener. Each accepted advertisement becomes a DeviceItem in deviceItems, and
 * rows whose MAC is already stored show as added with no checkbox. The send click walks the
 * checked rows on a background thread, advertising a command, storing the device and broadcasting
 * a refresh for each. It then closes the screen; onDestroy stops the scan and unregisters.
 */
package com.org.tomlight.ui;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.org.tomlight.R;
import com.org.tomlight.ble.BleManager;
import com.org.tomlight.ble.CommandUUIDUtils;
import com.org.tomlight.ble.Opcode;
import com.org.tomlight.data.DeviceDaoUtils;
import com.org.tomlight.mode.Device;
import com.org.tomlight.mode.DeviceItem;
import com.org.tomlight.utils.Arrays;
import com.org.tomlight.utils.RBQLog;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DiscoverLightActivity extends AppCompatActivity implements BleManager.OnBleScanListener, BleManager.OnBleLoopAdvertiseListener {
    @BindView(R.id.lightRecyclerView)
    RecyclerView lightRecyclerView;
    private LightAdapter adapter;
    /**
     * Devices seen in this scan, in discovery order; written by onBleScan, read by the adapter and
     * by the send thread.
     */
    private List<DeviceItem> deviceItems = new ArrayList<>();
    /**
     * Stored devices loaded once in onCreate and used only to mark rows as already added; inserts
     * made by the send click are not added here.
     */
    private List<Device> devices = new ArrayList<>();
    private DeviceDaoUtils deviceDaoUtils = new DeviceDaoUtils(this);
    private ProgressDialog progressDialog;

    @OnClick(R.id.left_menu_Layout)
    public void onLeftMenuLayoutClick(View view) {
        finish();
    }

    @OnClick(R.id.discover_light_menu_layout)
    public void onDiscoverLightMenuLayoutClick(View view) {
        // The dialog is built only on the first click; the field keeps it so the send thread can
        // dismiss it at the end.
        if(progressDialog == null){
            progressDialog = ProgressDialog.show(DiscoverLightActivity.this, "","指令发送中，请稍后...");
        }
        // Runs off the UI thread because it sleeps 5 s per device, e.g. three checked rows take
        // about 15 s before the screen closes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The checked rows are gathered first, so the send loop works over a fixed list.
                List<DeviceItem> checkDeviceItems = new ArrayList<>();
                for (int i = 0; i < deviceItems.size(); i++) {
                    DeviceItem deviceItem = deviceItems.get(i);
                    if (deviceItem.isChecked()) {
                        checkDeviceItems.add(deviceItem);
                    }
                }
                for (int i = 0; i < checkDeviceItems.size(); i++) {
                    DeviceItem deviceItem = checkDeviceItems.get(i);
                    int deviceId = deviceItem.getDeviceId();
                    String deviceMac = deviceItem.getDeviceMac();

                    // The UUID built from the device id, MAC and opcode is what gets advertised
                    // for this device.
                    UUID uuid = CommandUUIDUtils.createUUID(deviceId, 0, deviceMac, Opcode.OpcodeMatchClearCode, 1, 0, 0);
                    BleManager.share().startAdvertiser(uuid);

                    Device vo = new Device();
                    vo.setDeviceId(deviceId);
                    vo.setDeviceMac(deviceMac);
                    // The stored Device carries only the id and MAC; its name keeps Device's
                    // default.
                    deviceDaoUtils.insertDevice(vo);

                    // The refresh broadcast goes out after each insert rather than once at the
                    // end, so receivers can reload as each device is stored.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent();
                            intent.setAction("com.org.tomlight.upDevicesList");
                            sendBroadcast(intent);
                        }
                    });
                    // Pauses 5 s before the next device; an interrupt is only logged and the loop
                    // carries on.
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // After the last device the dialog is dismissed and the screen closes; with no
                // checked rows this happens at once.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(progressDialog != null){
                            progressDialog.dismiss();
                        }
                        finish();
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discoverlight);
        ButterKnife.bind(this);
// Only logs parse results and changes no state; any exception is printed and onCreate continues.
try {
    int b = Integer.parseInt("123");
    RBQLog.i("b:" + b);

    String str2 = "0xA0";
    // The regex strips a leading 0x or 0X before the base-16 parse, e.g. "0xA0" becomes "A0",
    // which parses to 160.
    int ii = Integer.parseInt(str2.replaceAll("^0[x|X]", ""), 16);
    RBQLog.i("f:" + ii);
    Integer.parseInt("A0".replaceAll("^0[x|X]", ""), 16);
    RBQLog.i("f:" + ii);
}catch (Exception e){
    e.printStackTrace();
}
        // Stored devices are loaded before the adapter is attached, so the first bind can already
        // mark them.
        List<Device> originalDevices = deviceDaoUtils.queryAllDevices();
        devices.addAll(originalDevices);

        lightRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        lightRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter = new LightAdapter();
        lightRecyclerView.setAdapter(adapter);

        // The listener is registered before scanning starts, so the first results reach onBleScan.
        BleManager.share().registerBleLeScanListener(this);
        BleManager.share().startScanWithAlwaysLoop(null, null, null, 5.0f, 0.01f);
    }

    /**
     * Linear search by exact MAC string; returns null when no stored device matches, and every
     * stored device needs a non-null MAC for equals to be called.
     */
    private Device getDeviceByMac(String deviceMac) {
        for (int i = 0; i < devices.size(); i++) {
            Device device = devices.get(i);
            if (device.getDeviceMac().equals(deviceMac)) {
                return device;
            }
        }
        return null;
    }

    @Override
    public void onBleScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        try {
            String text = new String(scanRecord, Charset.defaultCharset());
            // Cheap first filter on the raw record as text; records without "dx" leave here,
            // before any logging.
            if (!text.trim().contains("dx")) {
                return;
            }
            RBQLog.i("发现设备:" + Arrays.bytesToHexString(scanRecord, ","));

            // The copy below takes 18 bytes starting at offset 2, so anything shorter than 20
            // bytes is rejected.
            if(scanRecord.length < 20){
                return;
            }

            // 18 bytes after the 2-byte header; the last one is the checksum of the first 17
            byte[] physicalDivce = new byte[18];
            System.arraycopy(scanRecord, 2, physicalDivce, 0, 18);
            // The last payload byte is the checksum: the first 17 bytes are summed as signed
            // values and only the low 8 bits compared, e.g. a sum of 300 gives 300 & 0xff = 44, so
            // byte 17 must be 44; signed addition still yields the right low 8 bits.
            int checksum = physicalDivce[17] & 0xff;
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += physicalDivce[i];
            }
            int sum2 = sum & 0xff;
            if(sum2 != checksum){
                return;
            }

            // Payload bytes 2 to 5 (record bytes 4 to 7) must read 100, 120, 85, 170; 100 and 120
            // are the ASCII codes of 'd' and 'x', matching the text filter.
            byte[] deviceUuid = new byte[4];
            System.arraycopy(physicalDivce, 2, deviceUuid, 0, 4);
            int d = deviceUuid[0] & 0xff;
            int x = deviceUuid[1] & 0xff;
            int identifyA = deviceUuid[2] & 0xff;
            int identifyB = deviceUuid[3] & 0xff;
            RBQLog.i("d:" + d + ";x:" + x);
            if(d != 100 || x != 120){
                return;
            }
            if(identifyA != 85 || identifyB != 170){
                return;
            }
            // Payload byte 8 (record byte 10) is the device id; only id 1 is accepted.
            byte[] deviceIdBytes = new byte[1];
            System.arraycopy(physicalDivce, 8, deviceIdBytes, 0, 1);
            int deviceId = deviceIdBytes[0] & 0xff;
            RBQLog.i("解析到 deviceId: " + deviceId);
            if(deviceId != 1){
                return;
            }

            // Payload bytes 11 to 16 (record bytes 13 to 18) are the MAC, turned into a hex string
            // with no separator; this string is what getDeviceByMac compares against.
            byte[] deviceMacBytes = new byte[6];
            System.arraycopy(physicalDivce, 11, deviceMacBytes, 0, 6);
            String deviceMac = Arrays.bytesToHexString2(deviceMacBytes, "");

            DeviceItem deviceItem = new DeviceItem();
            deviceItem.setDeviceId(deviceId);
            deviceItem.setDeviceMac(deviceMac);
            // Duplicate detection relies on DeviceItem's equals, so repeated advertisements of one
            // device add a single row.
            if(!deviceItems.contains(deviceItem)){
                deviceItems.add(deviceItem);
                // The RecyclerView may only be changed on the UI thread, so the refresh is posted
                // there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when no early return fired: after a full parse (new or duplicate device) or
        // after an exception.
        RBQLog.i("发现设备:" + Arrays.bytesToHexString(scanRecord, ","));
    }

    @Override
    public void onBleScanFail(int errorCode) {
        RBQLog.i("扫描失败");
    }

    @Override
    public void onBleStartedScan() {
        RBQLog.i("开始扫描");
    }

    @Override
    public void onBleStoppedScan() {
        RBQLog.i("停止扫描");
    }

    /**
     * Stopping the scan and unregistering keeps scan callbacks from reaching the closed activity;
     * a running send thread is not stopped here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BleManager.share().stopScan();
        BleManager.share().unregisterBleLeScanListener(this);
    }

    @Override
    public void onBleLoopAdvertiseStart() {

    }

    @Override
    public void onBleLoopAdvertiseStop() {

    }

    /**
     * Shows one row per entry of deviceItems, in the same order.
     */
    class LightAdapter extends RecyclerView.Adapter<LightAdapterViewHolder> {

        @Override
        public LightAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(DiscoverLightActivity.this).inflate(R.layout.discover_light_item, parent, false);
            return new LightAdapterViewHolder(view);
        }

        @Override
        public void onBindViewHolder(LightAdapterViewHolder holder, int position) {
            int pos = holder.getLayoutPosition();
            DeviceItem deviceItem = deviceItems.get(pos);
            String deviceMac = deviceItem.getDeviceMac();
            Device device = getDeviceByMac(deviceMac);
            // The recycled row's old listener is dropped first, so setChecked below does not
            // write to the item it showed before.
            holder.checkBox.setOnCheckedChangeListener(null);
            // Already stored: shows its name and the 已添加 hint and hides the checkbox so it cannot
            // be sent again; setChecked(false) leaves the item's flag alone because the listener
            // was removed above.
            if (device != null) {
                String deviceName = device.getDeviceName();
                if (deviceName != null) {
                    holder.light_item_title.setText(deviceName);
                }
                holder.light_item_hint.setText("已添加");
                holder.checkBox.setChecked(false);
                holder.checkBox.setVisibility(View.GONE);
            } else {
                // Not stored: shows the default title and the 未添加 hint, and restores the item's
                // own checked state on the recycled checkbox.
                holder.light_item_title.setText("灯");
                holder.light_item_hint.setText("未添加");
                holder.checkBox.setChecked(deviceItem.isChecked());
                holder.checkBox.setVisibility(View.VISIBLE);
            }

            // Listener is set again on every bind, so the row updates the item it now shows.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // pos is the position captured at bind time, so the flag goes to the item this
                    // row showed when it was last bound.
                    DeviceItem deviceItem = deviceItems.get(pos);
                    deviceItem.setChecked(isChecked);
                }
            });
        }

        @Override
        public int getItemCount() {
            return deviceItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the row position, so it changes when rows move.
            return position;
        }
    }

    /**
     * Static, so a row holds no reference to the activity; its four views are filled by
     * ButterKnife in the constructor.
     */
    static class LightAdapterViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.light_item_icon)
        ImageView light_item_icon;
        @BindView(R.id.light_item_title)
        TextView light_item_title;
        @BindView(R.id.light_item_hint)
        TextView light_item_hint;
        @BindView(R.id.checkbox)
        CheckBox checkBox;

        private LightAdapterViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
