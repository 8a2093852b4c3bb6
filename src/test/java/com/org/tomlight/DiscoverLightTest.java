/*
 * Drives the lamp-discovery screen by feeding adverts through Phone into its scan callbacks. It
 * checks which adverts become rows, how a checked row is bound, stored and shown on the launcher,
 * how recycled rows are rebound, and that leaving the screen stops the scan. Phone.lampRecord
 * builds a valid record whose last byte is the checksum, so the tests raise one byte to make a
 * record invalid.
 */
package com.org.tomlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.org.tomlight.ble.BleManager;
import com.org.tomlight.data.DeviceDaoUtils;
import com.org.tomlight.mode.Device;
import com.org.tomlight.ui.DiscoverLightActivity;
import com.org.tomlight.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DiscoverLightTest {
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void bindsTheCheckedLampFromTheLauncher() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.discoverLightButton).performClick();
        DiscoverLightActivity discover = Robolectric.buildActivity(DiscoverLightActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(BleManager.share().isScan());

        Phone.feed(Phone.lampRecord(1, "A1B2C3D4E5F6"));
        Phone.feed(Phone.lampRecord(1, "A1B2C3D4E5F6"));
        Phone.feed(Phone.lampRecord(1, "0102030405F0"));
        byte[] broken = Phone.lampRecord(1, "AABBCCDDEEFF");
        broken[19]++;
        Phone.feed(broken);
        RecyclerView list = discover.findViewById(R.id.lightRecyclerView);
        // Of the four records, the repeated MAC adds no row and the one with a raised checksum
        // byte is dropped, which leaves two.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("未添加", text(AppStartTest.row(list, 0), R.id.light_item_hint));

        ((CheckBox) AppStartTest.row(list, 0).findViewById(R.id.checkbox)).setChecked(true);
        discover.findViewById(R.id.discover_light_menu_layout).performClick();
        // Binding does not finish the screen at once, so the main looper is idled every 100 ms for
        // at most 100 rounds, about ten seconds.
        for (int i = 0; i < 100 && !discover.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(discover.isFinishing());

        // Phone.expected rebuilds the UUID at the sequence number the advertised one carries. Only
        // device id 1, scene 0, the MAC and op 19 with arguments 1, 0, 0 are really compared.
        assertEquals(Phone.expected(Phone.lastAdvertised(), 1, 0, "A1B2C3D4E5F6", 19, 1, 0, 0), Phone.lastAdvertised());
        List<Device> stored = new DeviceDaoUtils(main).queryAllDevices();
        assertEquals(1, stored.size());
        assertEquals("A1B2C3D4E5F6", stored.get(0).getDeviceMac());
        RecyclerView lamps = main.findViewById(R.id.deviceRecyclerView);
        // On the launcher, row 1 shows the newly stored lamp's MAC as its text.
        assertEquals("A1B2C3D4E5F6", ((TextView) AppStartTest.row(lamps, 1)).getText().toString());
    }

    @Test
    public void ignoresRecordsThatAreNotALamp() {
        DiscoverLightActivity discover = Robolectric.buildActivity(DiscoverLightActivity.class).setup().get();
        byte[] badChecksum = Phone.lampRecord(1, "A1B2C3D4E5F6");
        badChecksum[19]++;
        byte[] badIdentity = Phone.lampRecord(1, "A1B2C3D4E5F6");
        // Index 7 holds the 0xAA identity byte. Raising index 19 as well keeps the checksum
        // matching, so only the identity is wrong.
        badIdentity[7]++;
        badIdentity[19]++;
        byte[] tooShort = java.util.Arrays.copyOf(Phone.lampRecord(1, "A1B2C3D4E5F6"), 19);
        // Cut to 19 bytes with a length byte of 18, the record loses its checksum byte.
        tooShort[0] = 18;
        // The last record is well formed but carries device id 2, and the screen does not list it
        // either.
        for (byte[] record : new byte[][]{badChecksum, badIdentity, tooShort, Phone.lampRecord(2, "A1B2C3D4E5F6")}) {
            Phone.feed(record);
        }
        assertEquals(0, ((RecyclerView) discover.findViewById(R.id.lightRecyclerView)).getAdapter().getItemCount());
    }

    /** Lays the list out one row high at that position, so the row that scrolled out is recycled for it. */
    private static View scrollTo(RecyclerView list, int position) {
        int height = (int) (64 * list.getResources().getDisplayMetrics().density);
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, height);
        // With the list one row high, only the row at this position is laid out, and its view may
        // be a recycled one rebound for it.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void showsAStoredLampAsAddedAndARecycledRowShowsItsNewLamp() {
        new DeviceDaoUtils(null).insertDevice(new Device(null, 1, "A1B2C3D4E5F6", "客厅灯"));
        DiscoverLightActivity discover = Robolectric.buildActivity(DiscoverLightActivity.class).setup().get();
        RecyclerView list = discover.findViewById(R.id.lightRecyclerView);
        // With no item view cache, a row that scrolls out goes straight to the recycled pool, so
        // each scrollTo rebinds a view that showed another lamp.
        list.setItemViewCacheSize(0);
        Phone.feed(Phone.lampRecord(1, "0102030405F0"));
        Phone.feed(Phone.lampRecord(1, "0102030405F1"));
        Phone.feed(Phone.lampRecord(1, "A1B2C3D4E5F6"));
        ((CheckBox) scrollTo(list, 0).findViewById(R.id.checkbox)).setChecked(true);
        scrollTo(list, 1);

        View row = scrollTo(list, 2);
        assertEquals("客厅灯", text(row, R.id.light_item_title));
        assertEquals("已添加", text(row, R.id.light_item_hint));
        assertEquals(View.GONE, row.findViewById(R.id.checkbox).getVisibility());

        // The checked state outlives the row's view being recycled and rebound.
        assertTrue("the first lamp stays checked", ((CheckBox) scrollTo(list, 0).findViewById(R.id.checkbox)).isChecked());
        // Rebound after other lamps, row 1 must show its own state: the default title, the
        // not-added hint and a visible, unchecked box.
        row = scrollTo(list, 1);
        assertEquals("灯", text(row, R.id.light_item_title));
        assertEquals("未添加", text(row, R.id.light_item_hint));
        assertEquals(View.VISIBLE, row.findViewById(R.id.checkbox).getVisibility());
        assertFalse(((CheckBox) row.findViewById(R.id.checkbox)).isChecked());
    }

    @Test
    public void backClosesAndLeavingStopsTheScan() {
        ActivityController<DiscoverLightActivity> controller = Robolectric.buildActivity(DiscoverLightActivity.class).setup();
        controller.get().findViewById(R.id.left_menu_Layout).performClick();
        assertTrue(controller.get().isFinishing());
        // Destroying the screen ends the scan in BleManager and leaves the Bluetooth LE scanner
        // with no active scan.
        controller.pause().stop().destroy();
        assertFalse(BleManager.share().isScan());
        assertTrue(shadowOf(Phone.adapter().getBluetoothLeScanner()).getActiveScans().isEmpty());
    }
}
