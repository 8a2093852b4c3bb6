/*
 * Runs the app from the package's launch intent after storing one lamp. It then checks that the
 * Bluetooth manager is on and the light service is bound once, and that stopLightService unbinds
 * it. It also checks that the list shows the fixed row and the stored lamp, a row opens the
 * control screen with the lamp's name, and the button opens discovery. Last, it checks that a
 * second lamp plus the refresh broadcast adds a third row.
 */
package com.org.tomlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.org.tomlight.ble.BleManager;
import com.org.tomlight.data.DeviceDaoUtils;
import com.org.tomlight.mode.Device;
import com.org.tomlight.ui.DiscoverLightActivity;
import com.org.tomlight.ui.LightControlActivity;
import com.org.tomlight.utils.LightApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's run command: the application from the manifest, then the manifest's launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /** The row's view, after a layout pass lays the list's rows out. */
    static View row(RecyclerView list, int position) {
        // Fixed 480×1600 bounds let the list lay out holders for all rows the test reads;
        // findViewHolderForAdapterPosition finds none before layout.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(RecyclerView list, int position) {
        return ((TextView) row(list, position)).getText().toString();
    }

    @Test
    public void startsLikeAndroid() throws Exception {
        LightApplication app = (LightApplication) RuntimeEnvironment.getApplication();
        Device stored = new Device(null, 1, "A1B2C3D4E5F6", "客厅灯");
        // Stored before launch so the activity's first load already shows it as row 1.
        new DeviceDaoUtils(app).insertDevice(stored);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity main = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Runs queued main-looper work, such as the service-connected callback, before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(BleManager.share().isEnabled());
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        app.stopLightService();
        // stopLightService must unbind the one connection counted above.
        assertEquals("the service was reported connected", 1, shadowOf(app).getUnboundServiceConnections().size());

        RecyclerView list = main.findViewById(R.id.deviceRecyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("全部灯", text(list, 0));
        assertEquals("客厅灯", text(list, 1));

        // Row 1 is the stored lamp; its click must start the control screen carrying that Device.
        row(list, 1).performClick();
        Intent control = shadowOf(main).getNextStartedActivity();
        Activity controlActivity = Robolectric.buildActivity(LightControlActivity.class, control).setup().get();
        assertEquals("客厅灯", ((TextView) controlActivity.findViewById(R.id.deviceNameTextView)).getText().toString());

        main.findViewById(R.id.discoverLightButton).performClick();
        assertEquals(DiscoverLightActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // No name, so this row must fall back to showing its MAC.
        new DeviceDaoUtils(app).insertDevice(new Device(null, 1, "0102030405F0", null));
        app.sendBroadcast(new Intent("com.org.tomlight.upDevicesList"));
        // Idling delivers the broadcast; its receiver reloads the fixed row plus two stored lamps.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("0102030405F0", text(list, 2));
    }
}
