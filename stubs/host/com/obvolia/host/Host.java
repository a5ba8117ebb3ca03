/*
 * The POS device under Robolectric. The app's own services (ECService, GpPrintService) are bound for real
 * (robolectric.bindRealServices in the pom). What lives outside the app is started or registered here
 * before the app asks for it: the business server, the Bluetooth radio, the DallaNex payment plug-in,
 * the apps a share goes to, the mounted storage card and the
 * back camera with its torch.
 */
package com.obvolia.host;

import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

public final class Host {
    /** The DallaNex payment plug-in installed on the terminal. */
    public static DallaNexPlugin payPlugin;

    private Host() {
    }

    public static void install() {
        payPlugin = new DallaNexPlugin();
        register(new Intent().setPackage(DallaNexPlugin.PACKAGE).setAction(DallaNexPlugin.ACTION),
                new ComponentName(DallaNexPlugin.PACKAGE, DallaNexPlugin.PACKAGE + ".PayService"), payPlugin);
        BusinessServer.start();
        ShareApps.install();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
        back.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_FLASH, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.BLUETOOTH_SCAN,
                android.Manifest.permission.BLUETOOTH_CONNECT, android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        android.bluetooth.BluetoothAdapter.getDefaultAdapter().enable();
    }

    public static void register(Intent intent, ComponentName name, IBinder binder) {
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent, name, binder);
    }
}
