/*
 * Checks two views: SquareLayout's measured height, and the colour wheel on the control screen.
 * The wheel turns a touch angle into an RGB colour, reports it to its listener and places the drop
 * view on the ring at that angle. Drawing a frame is what positions the drop.
 */
package com.org.tomlight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.org.tomlight.ui.LightControlActivity;
import com.org.tomlight.weiget.SquareLayout.SquareLayout;
import com.org.tomlight.weiget.colorpicker.RBQLSLHSBColorPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    @Test
    public void squareLayoutIsTwelveTenthsAsHighAsWide() {
        SquareLayout layout = new SquareLayout(RuntimeEnvironment.getApplication());
        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // A width of exactly 100 gives a height of 120 when the height is unconstrained.
        assertEquals(120, layout.getMeasuredHeight());
    }

    @Test
    public void colourWheelMapsTheTouchAngleToAColourAndPlacesTheDrop() {
        LightControlActivity activity = Robolectric.buildActivity(LightControlActivity.class).setup().get();
        RBQLSLHSBColorPickerView picker = activity.findViewById(R.id.colorPickerView);
        View drop = activity.findViewById(R.id.LSLDripView);
        float c = picker.getWidth() / 2f;
        // The drop's centre sits 10 pixels inside the view's edge, so edge is its distance from
        // the centre.
        float edge = c - 10;
        final int[] colour = new int[3];
        final int[] powerClicks = new int[1];
        picker.setmListener(new RBQLSLHSBColorPickerView.RBQLSLHSBColorPickerViewListener() {
            @Override
            public void onColorChange(int red, int green, int blue) {
                colour[0] = red;
                colour[1] = green;
                colour[2] = blue;
            }

            @Override
            public void onPowerClick(boolean isOn) {
                powerClicks[0]++;
            }
        });
        // a frame: the window draws the picker, which draws its ring and puts the drop on it
        frame(activity);
        // Before any touch, the drop sits straight to the right of the centre.
        assertEquals(c + edge, drop.getX() + drop.getWidth() / 2f, 1);

        // A touch straight below the centre gives red 128, green 255, blue 0, and moves the drop
        // to the bottom of the ring.
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, c, c + 130, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, c, c + 130, 0));
        assertArrayEquals(new int[]{128, 255, 0}, colour);
        assertEquals(c + edge, drop.getY() + drop.getHeight() / 2f, 1);

        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, c, c + 130, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, c, c, 0));
        // A press that starts on the ring and ends on the centre button does not count as a power
        // click.
        assertEquals("a press on the ring released on the button", 0, powerClicks[0]);
        frame(activity);
        assertEquals("the next frame keeps the drop", c + edge, drop.getY() + drop.getHeight() / 2f, 1);
        // The selected colour has full alpha plus the 0x80, 0xFF, 0x00 from the touch.
        assertEquals(0xFF80FF00, picker.getSelectedRGBColor());

        picker.updateRGBColor(0xFF8000FF);
        assertEquals("purple lies between blue and magenta", c, drop.getX() + drop.getWidth() / 2f, 1);
        // 0xFF8000FF puts the drop at the top of the ring, straight above the centre.
        assertEquals(c - edge, drop.getY() + drop.getHeight() / 2f, 1);
    }

    @Test
    public void aColourSetBeforeTheFirstLayoutShowsAtTheFirstFrame() {
        ActivityController<LightControlActivity> controller = Robolectric.buildActivity(LightControlActivity.class).create();
        RBQLSLHSBColorPickerView picker = controller.get().findViewById(R.id.colorPickerView);
        // The colour is set after create only, before the view has a size.
        picker.updateRGBColor(0xFF00FFFF);
        controller.start().postCreate(null).resume().visible();
        frame(controller.get());
        View drop = controller.get().findViewById(R.id.LSLDripView);
        float c = picker.getWidth() / 2f;
        // The colour 0xFF00FFFF places the drop 10 pixels in from the left edge, level with the
        // centre.
        assertEquals(10, drop.getX() + drop.getWidth() / 2f, 1);
        assertEquals(c, drop.getY() + drop.getHeight() / 2f, 1);
    }

    private static void frame(Activity activity) {
        // Drawing the decor view into a 480 by 800 bitmap runs the picker's onDraw, which
        // positions the drop.
        activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
    }
}
