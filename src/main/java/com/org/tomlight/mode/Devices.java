/*
 * Keeps one shared in-memory list of Device objects in the inherited data list, seeded with ten
 * entries when share() first builds it. Additions go through a contains check, so a Device equal
 * to one already stored is not added again. Removals drop matching entries, getDevice searches by
 * numeric id, and sort applies Device's natural ordering.
 */
package com.org.tomlight.mode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Devices extends DataStorageImpl<Device> {
    /**
     * The single instance, created lazily by the first share() call and kept for the life of the
     * process.
     */
    private static Devices mThis;

    /**
     * Private, so instances come only from share(); seeds ten devices with ids 0 to 9 and names 灯0
     * to 灯9, added in id order.
     */
    private Devices() {
        Device device1 = new Device();
        device1.set_id(0l);
        device1.setDeviceName("灯0");
        Device device2 = new Device();
        device2.set_id(1l);
        device2.setDeviceName("灯1");
        Device device3 = new Device();
        device3.set_id(2l);
        device3.setDeviceName("灯2");
        Device device4 = new Device();
        device4.set_id(3l);
        device4.setDeviceName("灯3");
        Device device5 = new Device();
        device5.set_id(4l);
        device5.setDeviceName("灯4");
        Device device6 = new Device();
        device6.set_id(5l);
        device6.setDeviceName("灯5");
        Device device7 = new Device();
        device7.set_id(6l);
        device7.setDeviceName("灯6");
        Device device8 = new Device();
        device8.set_id(7l);
        device8.setDeviceName("灯7");
        Device device9 = new Device();
        device9.set_id(8l);
        device9.setDeviceName("灯8");
        Device device10 = new Device();
        device10.set_id(9l);
        device10.setDeviceName("灯9");
        data.add(device1);
        data.add(device2);
        data.add(device3);
        data.add(device4);
        data.add(device5);
        data.add(device6);
        data.add(device7);
        data.add(device8);
        data.add(device9);
        data.add(device10);
    }

    /**
     * Later calls return the same object, so every caller sees every other caller's additions and
     * removals.
     */
    public static Devices share() {
        if (mThis == null) {
            mThis = new Devices();
        }
        return mThis;
    }

    /**
     * Equality comes from Device's equals through data.contains, so adding an equal device twice
     * leaves one entry.
     */
    public void addDevice(Device device) {
        if (!data.contains(device)) {
            data.add(device);
        }
    }

    /**
     * A null or empty list does nothing; a device repeated inside the argument is stored once,
     * because each contains check also sees the devices added earlier in this loop.
     */
    public void addDevices(ArrayList<Device> devices) {
        if (devices != null && !devices.isEmpty()) {
            for (int i = 0; i < devices.size(); i++) {
                Device device = devices.get(i);
                if (!data.contains(device)) {
                    data.add(device);
                }
            }
        }
    }

    /**
     * Same rules as the ArrayList overload, which is picked instead when the argument's static
     * type is ArrayList.
     */
    public void addDevices(List<Device> devices) {
        if (devices != null && !devices.isEmpty()) {
            for (int i = 0; i < devices.size(); i++) {
                Device device = devices.get(i);
                if (!data.contains(device)) {
                    data.add(device);
                }
            }
        }
    }

    public void removeDevice(Device device) {
        data.remove(device);
    }

    /**
     * A null or empty list does nothing; a listed device that is not stored is passed over, since
     * List.remove leaves the list unchanged when no element matches.
     */
    public void removeDevices(ArrayList<Device> devices) {
        if (devices != null && !devices.isEmpty()) {
            for (int i = 0; i < devices.size(); i++) {
                Device device = devices.get(i);
                data.remove(device);
            }
        }
    }

    /**
     * Linear search by id widened to long; returns null when no device has that id, e.g.
     * getDevice(10) with only the seeded lamps.
     */
    public Device getDevice(int id) {
        for (int i = 0; i < data.size(); i++) {
            Device deviceTmp = data.get(i);
            if (deviceTmp.get_id() == id) {
                return deviceTmp;
            }
        }
        return null;
    }

    /**
     * Collections.sort needs Device to be Comparable, so the order is whatever Device's compareTo
     * defines; the lock is this shared instance.
     */
    public synchronized void sort() {
        Collections.sort(this.data);
    }
}
