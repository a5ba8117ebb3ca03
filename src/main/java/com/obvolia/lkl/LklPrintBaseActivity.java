/*
 * Serves as the base for screens that need the POS device service. On each resume it binds to the
 * middleware service by action and package name. When the connection arrives, it wraps the binder
 * as AidlDeviceService and passes it to the subclass's onDeviceConnected. One ServiceConnection
 * field is used both for binding and for unbinding in onDestroy. getExplicitIntent is a separate
 * helper that turns an implicit service intent into an explicit one when exactly one service
 * matches.
 */
package com.obvolia.lkl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.lkl.cloudpos.aidl.AidlDeviceService;

import java.util.List;

public abstract class LklPrintBaseActivity extends LklBaseActivity {
    private static String TAG = "BASETESTACTIVITY";
    public static final String LKL_SERVICE_ACTION =
            "lkl_cloudpos_mid_service";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Binding happens on every resume rather than once in onCreate, so returning to the screen
        // calls bindService again with the same conn.
        this.bindService();
    }

    public void bindService() {
        try {
            Intent intent = new Intent();
            intent.setAction(LKL_SERVICE_ACTION);
            // Naming the package satisfies current Android, which rejects implicit intents passed
            // to bindService.
            intent.setPackage("com.lklcloudpos.midservice");

            // true only means the request was accepted; the service itself arrives later in
            // onServiceConnected.
            if (bindService(intent, conn, Context.BIND_AUTO_CREATE)) {
                Log.d(TAG, "服务绑定成功");
            } else {
                Log.d(TAG, "服务绑定失败");
            }
        } catch (Exception e) {
            // 绑定异常时忽略
        }
    }
    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Disconnection is only logged; the subclass keeps whatever proxy it already holds.
            Log.d(TAG, "行业SDK服务断开了");

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "行业SDK服务连接成功");
            // A null binder is skipped, so onDeviceConnected runs only with a usable service.
            if (null != service) {
                AidlDeviceService serviceManager = AidlDeviceService.Stub
                        .asInterface(service);
                LklPrintBaseActivity.this.onDeviceConnected(serviceManager);

            }
        }
    };

    /**
     * Returns null when zero or several services match. Otherwise it copies the original intent,
     * extras included, and pins it to the single matching component.
     */
    public static Intent getExplicitIntent(Context context, Intent implicitIntent) {
        // Retrieve all services that can match the given intent
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);

        // Make sure only one match was found
        if (resolveInfo == null || resolveInfo.size() != 1) {
            return null;
        }

        // Get component info and create ComponentName
        ResolveInfo serviceInfo = resolveInfo.get(0);
        Log.d("PackageName", resolveInfo.size() + "");
        String packageName = serviceInfo.serviceInfo.packageName;
        String className = serviceInfo.serviceInfo.name;
        ComponentName component = new ComponentName(packageName, className);

        // Create a new intent. Use the old one for extras and such reuse
        Intent explicitIntent = new Intent(implicitIntent);
        // Set the component to be explicit
        explicitIntent.setComponent(component);

        return explicitIntent;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds with the same conn object that bindService used.
        unbindService(conn);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Called from onServiceConnected with the wrapped service; subclasses obtain device interfaces
     * such as the printer here.
     */
    public abstract void onDeviceConnected(AidlDeviceService serviceManager);
}
