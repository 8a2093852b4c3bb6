/*
 * Opens the lamp control screen from a launcher row and checks the command UUID that each control
 * last advertised. The UUID is compared through Phone.expected, so the sequence number plays no
 * part. Row 1 is a lamp the test stores first, and row 0 addresses all lamps.
 */
package com.org.tomlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.org.tomlight.data.DeviceDaoUtils;
import com.org.tomlight.mode.Device;
import com.org.tomlight.ui.LightControlActivity;
import com.org.tomlight.ui.MainActivity;
import com.org.tomlight.weiget.colorpicker.RBQLSLHSBColorPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LightControlTest {
    private static final String MAC = "A1B2C3D4E5F6";

    private static LightControlActivity openRow(int position) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicks the launcher row, then builds the control screen from the intent that click
        // started.
        AppStartTest.row((RecyclerView) main.findViewById(R.id.deviceRecyclerView), position).performClick();
        return Robolectric.buildActivity(LightControlActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static void touch(View view, float x, float y, int... actions) {
        for (int action : actions) {
            // Each action is a separate event at the same point, so one call can send a press,
            // moves and a release.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
    }

    /** A click, then the looper runs ButterKnife's re-enabling of clicks. */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Device id 1 is passed for every command.
     */
    private static void assertSent(int appScene, String mac, int op, int a, int b, int c) {
        assertEquals(Phone.expected(Phone.lastAdvertised(), 1, appScene, mac, op, a, b, c), Phone.lastAdvertised());
    }

    @Test
    public void everyControlSendsItsCommand() throws InterruptedException {
        new DeviceDaoUtils(null).insertDevice(new Device(null, 1, MAC, "客厅灯"));
        LightControlActivity activity = openRow(1);
        RBQLSLHSBColorPickerView picker = activity.findViewById(R.id.colorPickerView);
        float cx = picker.getWidth() / 2f;
        float cy = picker.getHeight() / 2f;
        // A point 0.4 of the width from the centre lands on the colour ring rather than on the
        // centre button.
        float ring = picker.getWidth() * 0.4f;

        touch(picker, cx, cy - ring, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE);
        touch(picker, cx + ring, cy, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP);
        // A drag that ends on the right of the ring sends op 0x02 with red 255 and no green or
        // blue.
        assertSent(0, MAC, 0x02, 255, 0, 0);
        touch(picker, cx + 10, cy, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        assertSent(0, MAC, 0x00, 1, 0, 0);
        touch(picker, cx - 10, cy, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        // Taps near the centre send op 0x00, first with 1 and then with 0.
        assertSent(0, MAC, 0x00, 0, 0, 0);

        SeekBar brightness = activity.findViewById(R.id.slider_brightness);
        SeekBar temperature = activity.findViewById(R.id.slider_temp_color);
        temperature.setProgress(40);
        assertSent(0, MAC, 0x01, 1, 40, 0);
        brightness.setProgress(70);
        // The brightness change that comes right after the temperature one is not sent: the advert
        // still holds 1 and 40.
        assertSent(0, MAC, 0x01, 1, 40, 0);
        Thread.sleep(300);
        brightness.setProgress(80);
        // After 300 ms a change goes out again, carrying the current brightness 80 and temperature
        // 40.
        assertSent(0, MAC, 0x01, 80, 40, 0);

        click(activity.findViewById(R.id.nightLamp));
        assertSent(0, MAC, 0x03, 0, 0, 0);
        click(activity.findViewById(R.id.auxiliaryLampOn));
        assertSent(0, MAC, 0x05, 1, 0, 0);
        click(activity.findViewById(R.id.auxiliaryLampOff));
        assertSent(0, MAC, 0x05, 0, 0, 0);
        click(activity.findViewById(R.id.left_menu_Layout));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theAllLampsRowSendsToTheGroup() {
        LightControlActivity activity = openRow(0);
        click(activity.findViewById(R.id.nightLamp));
        // The all-lamps row uses scene 0xFFFF and a MAC of twelve zeros.
        assertSent(0xFFFF, "000000000000", 0x03, 0, 0, 0);
    }
}
