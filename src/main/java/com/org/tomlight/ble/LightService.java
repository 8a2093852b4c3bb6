/*
 * Background service that hands the same plain Binder to every client that binds, logging each
 * bind.
 */
package com.org.tomlight.ble;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.org.tomlight.utils.RBQLog;

/**
 * 灯的后台服务，由 LightApplication 绑定
 */
public class LightService extends Service {

    /**
     * Created once, so each bind returns this one Binder; it adds no methods for clients to call.
     */
    private final IBinder binder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        RBQLog.i("服务绑定");
        return binder;
    }
}
