package com.org.tomlight.mode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Singleton device list, seeded with ten placeholder lamps whose ids run 0 to 9.
 */
public class Devices extends DataStorageImpl<Device> {
    private static Devices mThis;

    private Devices() {
        Device door1 = new Device();
        door1.set_id(0l);
        door1.setDeviceName("灯0");
        Device door2 = new Device();
        door2.set_id(1l);
        door2.setDeviceName("灯1");
        Device door3 = new Device();
        door3.set_id(2l);
        door3.setDeviceName("灯2");
        Device door4 = new Device();
        door4.set_id(3l);
        door4.setDeviceName("灯3");
        Device door5 = new Device();
        door5.set_id(4l);
        door5.setDeviceName("灯4");
        Device door6 = new Device();
        door6.set_id(5l);
        door6.setDeviceName("灯5");
        Device door7 = new Device();
        door7.set_id(6l);
        door7.setDeviceName("灯6");
        Device door8 = new Device();
        door8.set_id(7l);
        door8.setDeviceName("灯7");
        Device door9 = new Device();
        door9.set_id(8l);
        door9.setDeviceName("灯8");
        Device door10 = new Device();
        door10.set_id(9l);
        door10.setDeviceName("灯9");
        data.add(door1);
        data.add(door2);
        data.add(door3);
        data.add(door4);
        data.add(door5);
        data.add(door6);
        data.add(door7);
        data.add(door8);
        data.add(door9);
        data.add(door10);
    }

    /**
     * Lazy and unsynchronized: two threads calling this first at once could each build an
     * instance.
     */
    public static Devices share() {
        if (mThis == null) {
            mThis = new Devices();
        }
        return mThis;
    }

    /**
     * Skips a device already present by equals, so repeated adds do not duplicate it.
     */
    public void addDoor(Device door) {
        if (!data.contains(door)) {
            data.add(door);
        }
    }

    /**
     * Null or empty input is ignored; each item is added only if not already contained.
     */
    public void addDoors(ArrayList<Device> doors) {
        if (doors != null && !doors.isEmpty()) {
            for (int i = 0; i < doors.size(); i++) {
                Device door = (Device) doors.get(i);
                if (!data.contains(door)) {
                    data.add(door);
                }
            }
        }
    }

    public void addDoors(List<Device> doors) {
        if (doors != null && !doors.isEmpty()) {
            for (int i = 0; i < doors.size(); i++) {
                Device door = (Device) doors.get(i);
                if (!data.contains(door)) {
                    data.add(door);
                }
            }
        }
    }

    /**
     * Removes by equals; a device that is not present leaves the list unchanged.
     */
    public void removeDoor(Device door) {
        data.remove(door);
    }

    public void removeDoors(ArrayList<Device> doors) {
        if (doors != null && !doors.isEmpty()) {
            for (int i = 0; i < doors.size(); i++) {
                Device door = (Device) doors.get(i);
                data.remove(door);
            }
        }
    }

    /**
     * Linear search by id widened to long; returns null when no device has that id, e.g.
     * getDoor(10) with only the seeded lamps.
     */
    public Device getDoor(int id) {
        for (int i = 0; i < data.size(); i++) {
            Device doorTmp = (Device) data.get(i);
            if (doorTmp.get_id() == ((long) id)) {
                return doorTmp;
            }
        }
        return null;
    }

    /**
     * Relies on Device being Comparable; the order is whatever its compareTo defines.
     */
    public synchronized void sort() {
        Collections.sort(this.data);
    }
}
