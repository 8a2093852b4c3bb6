/*
 * Launcher screen listing lamps: a fixed first row for all lamps, then every Device stored in the
 * database. The list is rebuilt in onCreate and again whenever the refresh broadcast arrives.
 * Tapping a row starts LightControlActivity with that Device in the Intent, and the button starts
 * DiscoverLightActivity. The receiver is registered in onCreate and removed in onDestroy.
 */
package com.org.tomlight.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.org.tomlight.R;
import com.org.tomlight.data.DeviceDaoUtils;
import com.org.tomlight.mode.Device;
import com.org.tomlight.utils.RBQLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Launcher: the stored lamps plus one row for all lamps; a row opens its control screen.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Set by ButterKnife.bind in onCreate; null before that.
     */
    @BindView(R.id.deviceRecyclerView)
    RecyclerView deviceRecyclerView;
    /**
     * The adapter reads this same list; loadDevices refills it in place.
     */
    private final List<Device> devices = new ArrayList<>();
    /**
     * Built before onCreate; it opens nothing until queryAllDevices is called.
     */
    private final DeviceDaoUtils deviceDaoUtils = new DeviceDaoUtils(this);
    private DeviceAdapter adapter;

    // DiscoverLightActivity sends this after storing a lamp
    private final BroadcastReceiver upDevicesListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Delivered on the main thread, where the list and adapter are changed.
            loadDevices();
        }
    };

    @OnClick(R.id.discoverLightButton)
    public void onDiscoverLightButtonClick(View view) {
        startActivity(new Intent(this, DiscoverLightActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must come before deviceRecyclerView is used, since it assigns that field.
        ButterKnife.bind(this);

        deviceRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        deviceRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter = new DeviceAdapter();
        deviceRecyclerView.setAdapter(adapter);
        // Runs after setAdapter because loadDevices calls adapter.notifyDataSetChanged, which
        // needs a non-null adapter.
        loadDevices();

        // The action must equal the one the sender broadcasts.
        IntentFilter filter = new IntentFilter("com.org.tomlight.upDevicesList");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 the flag form is used; RECEIVER_NOT_EXPORTED admits only broadcasts from
            // this app.
            registerReceiver(upDevicesListReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(upDevicesListReceiver, filter);
        }
    }

    private void loadDevices() {
        // Clearing first keeps a reload from duplicating rows: one stored lamp gives 2 rows, and a
        // second stored lamp after the broadcast gives 3.
        devices.clear();
        // The all-zero MAC is the group of all lamps; this row is not stored
        Device allDevice = new Device();
        // This row is made here on every load with a null _id and is never inserted.
        allDevice.setDeviceId(1);
        allDevice.setDeviceMac("000000000000");
        allDevice.setDeviceName("全部灯");
        devices.add(allDevice);
        // Stored lamps follow the fixed row in the order loadAll returns them.
        devices.addAll(deviceDaoUtils.queryAllDevices());
        RBQLog.i("灯的数量:" + devices.size());
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the receiver does not outlive the activity.
        unregisterReceiver(upDevicesListReceiver);
    }

    class DeviceAdapter extends RecyclerView.Adapter<DeviceViewHolder> {

        @Override
        public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // simple_list_item_1's root is a TextView, which DeviceViewHolder casts to.
            View view = LayoutInflater.from(MainActivity.this).inflate(android.R.layout.simple_list_item_1, parent, false);
            return new DeviceViewHolder(view);
        }

        @Override
        public void onBindViewHolder(DeviceViewHolder holder, int position) {
            final Device device = devices.get(position);
            String name = device.getDeviceName();
            // A name wins when present, e.g. "客厅灯"; a null or empty name shows the MAC, e.g.
            // "0102030405F0".
            holder.textView.setText(TextUtils.isEmpty(name) ? device.getDeviceMac() : name);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, LightControlActivity.class);
                    // Device is Parcelable, so the whole object rides in the Intent.
                    intent.putExtra("device", device);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts the fixed first row along with the stored lamps.
            return devices.size();
        }
    }

    static class DeviceViewHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        private DeviceViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
        }
    }
}
