/*
 * One row of the scan list, holding a lamp's id, its MAC and whether it is ticked, with equality
 * and hash on id and MAC only.
 */
package com.org.tomlight.mode;

import java.util.Objects;

/**
 * 扫描列表的一行；同一 deviceId 和 mac 的广播视为同一个灯，勾选状态不参与比较
 */
public class DeviceItem {
    private int deviceId;
    private String deviceMac;
    /**
     * Left out of equals and hashCode, so ticking a row does not change how it is found in a list
     * or set.
     */
    private boolean checked;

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

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // The class must match exactly, so an instance of a subclass never equals a DeviceItem.
        if (obj == null || getClass() != obj.getClass())
            return false;
        DeviceItem item = (DeviceItem) obj;
        return deviceId == item.deviceId && Objects.equals(deviceMac, item.deviceMac);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal items hash alike; a null MAC is allowed.
        return Objects.hash(deviceId, deviceMac);
    }
}
