/*
 * Inserts and lists stored lamps through the DeviceDao of DaoManager's shared session, fetched
 * anew on each call.
 */
package com.org.tomlight.data;

import android.content.Context;

import com.org.tomlight.mode.Device;
import com.org.tomlight.utils.RBQLog;

import java.util.List;

/**
 * 已绑定灯的数据库操作；会话在用到时才从 DaoManager 取，构造时不碰 context
 */
public class DeviceDaoUtils {

    public DeviceDaoUtils(Context context) {
    }

    public boolean insertDevice(Device device) {
        // insert returns the new row id, e.g. 1 for the first row of an empty table, giving true;
        // only -1 gives false.
        boolean flag = DaoManager.share().getDaoSession().getDeviceDao().insert(device) != -1;
        RBQLog.i("插入设备:" + device.getDeviceMac() + ", " + flag);
        return flag;
    }

    public List<Device> queryAllDevices() {
        // Every row of DEVICE, read on each call.
        return DaoManager.share().getDaoSession().getDeviceDao().loadAll();
    }
}
