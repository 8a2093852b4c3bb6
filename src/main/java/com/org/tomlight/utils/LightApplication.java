/*
 * Application subclass that, on start-up, sets up the BLE manager, binds the light service and
 * prepares the database session. It also keeps a static stack of activities so they can be
 * finished together or on exit. serviceStarted and serviceConnected stop startLightService from
 * binding twice: the first is set when a bind is requested, the second when the connection
 * callback arrives. Activities must register through addActivity before the stack-based kill and
 * exit methods can reach them.
 */
package com.org.tomlight.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.IBinder;
import android.util.Log;

import com.org.tomlight.ble.BleManager;
import com.org.tomlight.ble.LightService;
import com.org.tomlight.data.DaoManager;

import java.util.ArrayList;
import java.util.Stack;

public class LightApplication extends Application {

    public static final String TAG = "LightApplication";
    /**
     * Set in onCreate; getInstance returns null before then.
     */
    private static LightApplication instance;
    /**
     * Static, so killAllActivity can reach it without an instance.
     */
    public static Stack<Activity> mActivityStack;

    protected final ServiceConnection mServiceConnection;
    protected boolean serviceStarted;
    protected boolean serviceConnected;

    public LightApplication() {
        // Passes the binding callbacks on to overridable methods so that subclasses can react to
        // connect and disconnect.
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                LightApplication.this.onServiceConnected(name, binder);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                LightApplication.this.onServiceDisconnected(name);
            }
        };
    }

    static {
        mActivityStack = new Stack<>();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Log.i(TAG, "onCreate: 应用创建");
        // BLE and the service are set up before the database, and the DaoManager getters are
        // called right after its init, at start-up rather than on first use.
        BleManager.share().init(this);
        startLightService(LightService.class);
        DaoManager.share().init(this);
        DaoManager.share().getDaoMaster();
        DaoManager.share().getDaoSession();
    }

    public void startLightService(final Class<? extends Service> s) {
        // serviceStarted is set before bindService, so a second call while the connection is still
        // pending does not bind again; BIND_AUTO_CREATE creates the service if it is not running.
        if (!serviceStarted && !serviceConnected) {
            serviceStarted = true;
            final Intent intent = new Intent(this, s);
            bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public void stopLightService() {
        // Unbinds a pending bind as well, so a connection arriving later is not left open, and
        // clears serviceConnected so that startLightService can bind again.
        if (!serviceStarted) return;
        serviceStarted = false;
        serviceConnected = false;
        unbindService(mServiceConnection);
    }

    protected void onServiceConnected(final ComponentName componentName, final IBinder iBinder) {
        RBQLog.i("service connected --> " + componentName.getShortClassName());
        serviceConnected = true;
    }

    protected void onServiceDisconnected(final ComponentName componentName) {
        RBQLog.i("service disconnected --> " + componentName.getShortClassName());
        // Only the connected flag is cleared; serviceStarted stays true, so startLightService will
        // not bind again until stopLightService runs.
        serviceConnected = false;
    }

    @Override
    public void onTerminate() {
        Log.d(TAG, "onTerminate");
        super.onTerminate();
        // stopLightService unbinds only if a bind was requested, and the flags are reset
        // afterwards either way.
        BleManager.share().release();
        stopLightService();
        serviceStarted = false;
        serviceConnected = false;
    }

    @Override
    public void onLowMemory() {
        Log.d(TAG, "onLowMemory");
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        Log.d(TAG, "onTrimMemory");
        super.onTrimMemory(level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }

    public static LightApplication getInstance() {
        return instance;
    }

    public Stack<Activity> getActivityStack() {
        return mActivityStack;
    }

    // ===================================== Activity 管理 =================================

    /**
     * add Activity
     */
    public void addActivity(Activity activity) {
        // The activity pushed last becomes the one getTopActivity returns.
        mActivityStack.push(activity);
    }

    /**
     * kill Activity
     */
    public void killActivity(Activity activity) {
        // finish is called even when the activity was not on the stack.
        mActivityStack.remove(activity);
        activity.finish();
    }

    /**
     * kill Activity
     */
    public void killActivity(Class<?> clazz) {
        // iterate over a copy, killActivity removes from the stack
        for (Activity activity : new ArrayList<>(mActivityStack)) {
            if (activity.getClass().equals(clazz)) {
                killActivity(activity);
            }
        }
    }

    /**
     * @return 返回栈顶的 Activity
     */
    public Activity getTopActivity() {
        // Stack.peek throws EmptyStackException on an empty stack, so killTopActivity throws it
        // too.
        return mActivityStack.peek();
    }

    /**
     * finish 栈顶的 Activity
     */
    public void killTopActivity() {
        Activity activity = getTopActivity();
        killActivity(activity);
    }

    /**
     * finish 全部 Activity
     */
    public static void killAllActivity() {
        // Pops from the top, so the activities added most recently finish first.
        while (!mActivityStack.isEmpty()) {
            Activity activity = mActivityStack.pop();
            activity.finish();
            System.out.println(activity.getClass().getSimpleName() + "is finishing...");
        }
    }

    /**
     * 退出应用
     *
     * @param context 上下文
     */
    public void exit(Context context) {
        // Every registered activity is finished before the process is killed.
        killAllActivity();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) return;
        manager.killBackgroundProcesses(context.getPackageName());
    }
}
