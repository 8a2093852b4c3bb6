/*
 * A stored lamp that greenDAO maps to the DEVICE table and that Android can pass between screens
 * as a Parcelable. The parcel carries _id, deviceId, deviceMac and deviceName in that order, and
 * writeToParcel and CREATOR must both keep it.
 */
package com.org.tomlight.mode;

import android.os.Parcel;
import android.os.Parcelable;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 已绑定的灯，存在数据库的 DEVICE 表里；按 _id 排序
 */
@Entity
public class Device implements Parcelable, Comparable<Device> {
    /**
     * Null until the Device is inserted, when the DAO writes the new row id here.
     */
    @Id(autoincrement = true)
    private Long _id;
    /**
     * Primitive, so it is never null and is 0 after the no-argument constructor.
     */
    private int deviceId;
    private String deviceMac;
    private String deviceName;

    public static final Creator<Device> CREATOR = new Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel in) {
            // Arguments are evaluated left to right, so reads follow writeToParcel's order;
            // readValue restores a null _id as null.
            return new Device((Long) in.readValue(Long.class.getClassLoader()), in.readInt(),
                    in.readString(), in.readString());
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };

    /**
     * Parameters follow the column order that DeviceDao.readEntity passes.
     */
    public Device(Long _id, int deviceId, String deviceMac, String deviceName) {
        this._id = _id;
        this.deviceId = deviceId;
        this.deviceMac = deviceMac;
        this.deviceName = deviceName;
    }

    public Device() {
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    @Override
    public int compareTo(Device other) {
        // Orders by row id, e.g. _id 2 before _id 5.
        return _id.compareTo(other._id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used for _id because it can be null, which writeLong cannot carry.
        dest.writeValue(_id);
        dest.writeInt(deviceId);
        dest.writeString(deviceMac);
        dest.writeString(deviceName);
    }
}
