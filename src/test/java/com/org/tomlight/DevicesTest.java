/*
 * Checks the in-memory lamp list that Devices.share() returns, seeded with ten lamps, and the
 * database layer that DeviceDaoUtils wraps. Both tests run under Robolectric, so the app context
 * and its database exist.
 */
package com.org.tomlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.org.tomlight.data.DeviceDaoUtils;
import com.org.tomlight.mode.Device;
import com.org.tomlight.mode.Devices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DevicesTest {
    @Test
    public void storeHoldsSeededLampsAndFindsThemByIdOrField() {
        Devices devices = Devices.share();
        assertEquals(10, devices.size());
        assertEquals("灯3", devices.getDevice(3).getDeviceName());
        assertNull(devices.getDevice(10));

        Device lamp = new Device(10L, 1, "A1B2C3D4E5F6", "新灯");
        devices.addDevice(lamp);
        devices.addDevices(Arrays.asList(lamp, new Device(11L, 1, "0102030405F0", null)));
        // Ten seeded lamps plus two new ones make 12, so passing the already added lamp again to
        // addDevices does not add it a second time.
        assertEquals(12, devices.size());
        assertSame(lamp, devices.get("deviceMac", "A1B2C3D4E5F6"));
        assertTrue(devices.contains("_id", 11L));
        assertFalse(devices.contains("deviceName", "无"));
        // A field name that the device does not have gives false rather than an exception.
        assertFalse(devices.contains("noSuchField", null));

        devices.removeDevice(lamp);
        assertNull(devices.getDevice(10));
        devices.addFirst(lamp);
        // After sort, the lamp with id 0 leads and the re-added lamp, which addFirst put at the
        // front, is back at index 10, after the ten seeded ones.
        devices.sort();
        assertEquals(Long.valueOf(0), devices.get(0).get_id());
        assertSame(lamp, devices.get(10));
    }

    @Test
    public void daoStoresAndLoadsLampsInTheAppsDatabase() {
        DeviceDaoUtils dao = new DeviceDaoUtils(RuntimeEnvironment.getApplication());
        assertTrue(dao.insertDevice(new Device(null, 1, "A1B2C3D4E5F6", "客厅灯")));
        assertTrue(dao.insertDevice(new Device(null, 2, "0102030405F0", null)));
        List<Device> stored = dao.queryAllDevices();
        assertEquals(2, stored.size());
        // The database gives ids in insert order, so the second row holds 2, and its null name
        // comes back as null.
        assertEquals(Long.valueOf(2), stored.get(1).get_id());
        assertEquals(2, stored.get(1).getDeviceId());
        assertEquals("0102030405F0", stored.get(1).getDeviceMac());
        assertNull(stored.get(1).getDeviceName());
    }
}
