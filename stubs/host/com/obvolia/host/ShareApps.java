/*
 * The apps a share goes to: Weixin (com.tencent.mm) and Weibo (com.sina.weibo), installed on the
 * terminal; each keeps the messages it got from the share SDKs.
 */
package com.obvolia.host;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * Installs both packages in the shadow package manager and registers one receiver for both
 * actions; Weixin's send action fills weixin, and any other intent fills weibo.
 */
public final class ShareApps {
    public static final List<Intent> weixin = new CopyOnWriteArrayList<Intent>();
    public static final List<Intent> weibo = new CopyOnWriteArrayList<Intent>();

    private ShareApps() {
    }

    public static void install() {
        weixin.clear();
        weibo.clear();
        for (String pkg : new String[]{IWXAPI.WEIXIN_PACKAGE, IWeiboShareAPI.WEIBO_PACKAGE}) {
            PackageInfo app = new PackageInfo();
            app.packageName = pkg;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        }
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                (IWXAPI.ACTION_SEND.equals(intent.getAction()) ? weixin : weibo).add(intent);
            }
        }, filter());
    }

    private static IntentFilter filter() {
        IntentFilter f = new IntentFilter(IWXAPI.ACTION_SEND);
        f.addAction(IWeiboShareAPI.ACTION_SHARE);
        return f;
    }
}
