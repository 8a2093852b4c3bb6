/*
 * Tests the app's helper classes: the DialogUtils queue that shows one dialog at a time, the
 * LightApplication activity stack, parcelling of PhotoImageBucket, the byte and string helpers in
 * utils.Arrays and utils.Strings, and equality of ble.Error. The dialog and activity tests build
 * real activities under Robolectric.
 */
package com.org.tomlight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Parcel;

import androidx.appcompat.app.AlertDialog;

import com.org.tomlight.ble.Error;
import com.org.tomlight.mode.PhotoImageBucket;
import com.org.tomlight.mode.PhotoImageItem;
import com.org.tomlight.ui.DiscoverLightActivity;
import com.org.tomlight.ui.LightControlActivity;
import com.org.tomlight.ui.MainActivity;
import com.org.tomlight.utils.Arrays;
import com.org.tomlight.utils.DialogUtils;
import com.org.tomlight.utils.LightApplication;
import com.org.tomlight.utils.Strings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    /**
     * The queue shows the next dialog only once the main looper has run, so the looper is idled
     * after each dismiss.
     */
    private static void dismiss(AlertDialog dialog) {
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dialogsQueuedAreShownOneAtATime() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog first = new AlertDialog.Builder(activity).setMessage("1").create();
        AlertDialog second = new AlertDialog.Builder(activity).setMessage("2").create();
        AlertDialog third = new AlertDialog.Builder(activity).setMessage("3").create();
        DialogUtils.share().addDialog(first);
        DialogUtils.share().addDialog(second);
        // addDialog only queues the dialog, and nothing shows until showDialog is called.
        assertFalse(first.isShowing());
        DialogUtils.share().showDialog();
        DialogUtils.share().addDialogAndShow(third);
        assertTrue(first.isShowing());
        // addDialogAndShow puts a dialog behind the one showing rather than showing it at once.
        assertFalse(second.isShowing());
        dismiss(first);
        assertTrue(second.isShowing());
        assertFalse(third.isShowing());
        dismiss(second);
        // Each dismissal brings up the next dialog in the order they were added.
        assertTrue(third.isShowing());
        dismiss(third);
    }

    @Test
    public void activityStackFinishesTheRightActivities() {
        LightApplication app = (LightApplication) RuntimeEnvironment.getApplication();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity control1 = Robolectric.buildActivity(LightControlActivity.class).setup().get();
        Activity control2 = Robolectric.buildActivity(LightControlActivity.class).setup().get();
        Activity discover = Robolectric.buildActivity(DiscoverLightActivity.class).setup().get();
        Activity last = Robolectric.buildActivity(DiscoverLightActivity.class).setup().get();
        for (Activity activity : new Activity[]{main, control1, discover, control2, last}) {
            app.addActivity(activity);
        }
        // killTopActivity finishes the activity pushed last.
        app.killTopActivity();
        assertTrue(last.isFinishing());
        app.killActivity(LightControlActivity.class);
        assertTrue(control1.isFinishing() && control2.isFinishing());
        // killActivity by class finishes both LightControlActivity instances and drops them, which
        // leaves discover, pushed between them, on top.
        assertSame(discover, app.getTopActivity());
        app.killActivity(discover);
        assertSame(main, app.getTopActivity());
        assertFalse(main.isFinishing());
        // killAllActivity is static; it finishes what is left and then empties the stack.
        LightApplication.killAllActivity();
        assertTrue(main.isFinishing());
        assertTrue(app.getActivityStack().isEmpty());
    }

    @Test
    public void photoBucketSurvivesAParcel() {
        PhotoImageItem item = new PhotoImageItem();
        item.imageId = "1";
        item.imagePath = "/a.jpg";
        item.isSelected = true;
        PhotoImageBucket bucket = new PhotoImageBucket();
        bucket.count = 1;
        bucket.bucketName = "相册";
        bucket.special = item;
        bucket.imageList = Collections.singletonList(item);
        bucket.selectedImage = new String[]{"/a.jpg"};
        Parcel parcel = Parcel.obtain();
        bucket.writeToParcel(parcel, 0);
        // Reading must start where writing started, so the position is rewound to 0.
        parcel.setDataPosition(0);
        PhotoImageBucket back = PhotoImageBucket.CREATOR.createFromParcel(parcel);
        assertEquals(1, back.count);
        assertEquals("相册", back.bucketName);
        assertEquals("/a.jpg", back.special.imagePath);
        assertTrue(back.special.isSelected);
        assertEquals("1", back.imageList.get(0).imageId);
        assertArrayEquals(new String[]{"/a.jpg"}, back.selectedImage);
    }

    @Test
    public void byteArrayHelpers() {
        byte[] data = {0x0A, (byte) 0xFF};
        // reverse returns the bytes in reverse order and gives null for null.
        assertArrayEquals(new byte[]{3, 2, 1}, Arrays.reverse(new byte[]{1, 2, 3}));
        assertNull(Arrays.reverse(null));
        // Only the three bytes from index 1 are reversed: 2, 3, 4 become 4, 3, 2, and the two ends
        // stay.
        assertArrayEquals(new byte[]{1, 4, 3, 2, 5}, Arrays.reverse(new byte[]{1, 2, 3, 4, 5}, 1, 3));
        assertTrue(Arrays.equals(null, null));
        assertTrue(Arrays.equals(data, new byte[]{0x0A, (byte) 0xFF}));
        assertFalse(Arrays.equals(data, null));
        assertFalse(Arrays.equals(data, new byte[]{0x0A}));
        assertFalse(Arrays.equals(data, new byte[]{0x0A, 0x0F}));
        // bytesToString writes each byte as unsigned lower-case hex without padding, inside
        // brackets, so 0x0A gives a and 0xFF gives ff.
        assertEquals("[a, ff]", Arrays.bytesToString(data));
        assertEquals("[]", Arrays.bytesToString(new byte[0]));
        // The hex variants write two upper-case digits per byte joined by the separator;
        // bytesToHexString1 also puts 0x before each byte.
        assertEquals("0A:FF", Arrays.bytesToHexString(data, ":"));
        assertEquals("0AFF", Arrays.bytesToHexString2(data, ""));
        assertEquals("0x0A, 0xFF", Arrays.bytesToHexString1(data, ", "));
        assertEquals("", Arrays.bytesToHexString(null, ":"));
        // The odd trailing digit of "0AFF1" is dropped, which gives back the two bytes.
        assertArrayEquals(data, Arrays.hexToBytes("0AFF1"));
    }

    @Test
    public void stringHelpers() {
        // stringToBytes pads with zeros up to the length or cuts to it. Without a length, it keeps
        // the string's own size.
        assertArrayEquals(new byte[]{'a', 'b', 'c', 0, 0}, Strings.stringToBytes("abc", 5));
        assertArrayEquals(new byte[]{'a', 'b'}, Strings.stringToBytes("abc", 2));
        assertArrayEquals(new byte[]{'a', 'b', 'c'}, Strings.stringToBytes("abc"));
        // bytesToString drops the zero padding, and an empty array gives null.
        assertEquals("abc", Strings.bytesToString(Strings.stringToBytes("abc", 5)));
        assertNull(Strings.bytesToString(new byte[0]));
        // Each byte is shown as an unsigned decimal and the values are joined by colons, so 0xFF
        // becomes 255.
        assertEquals("1:255", Strings.bytesToStringOfInt(new byte[]{1, (byte) 0xFF}));
        assertNull(Strings.bytesToStringOfInt(null));
        // isEmpty treats blank text the same as null.
        assertTrue(Strings.isEmpty(" "));
        assertTrue(Strings.isEmpty(null));
        assertFalse(Strings.isEmpty("a"));
    }

    @Test
    public void errorsAreEqualByCodeAndDescription() {
        Error error = new Error(1, "失败");
        // Two Errors with the same code and description are equal and hash alike. A change to
        // either field, or a null, makes them unequal.
        assertEquals(error, new Error(1, "失败"));
        assertEquals(error.hashCode(), new Error(1, "失败").hashCode());
        assertNotEquals(error, new Error(2, "失败"));
        assertNotEquals(error, new Error(1, "超时"));
        assertNotEquals(error, null);
    }
}
