/*
 * Reads values about the running app from PackageManager: a meta-data entry, the SHA-1 of its
 * first signing certificate, and its package name. Both lookups return null on failure instead of
 * throwing.
 */
package com.dallanex.payplugin.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * The app's registration data for the payment plug-in: meta-data, signing certificate and package.
 */
public class AppInfoUtil {

    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // A missing bundle or key gives null; non-string meta-data, such as an integer, is
            // converted with String.valueOf.
            if (info.metaData == null || info.metaData.get(key) == null) {
                return null;
            }
            return String.valueOf(info.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** SHA-1 of the signing certificate as upper-case hex, or null when there is none. */
    public static String getAppSignature(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return null;
            }
            // When several certificates are present, only the first is hashed.
            Signature signature = info.signatures[0];
            byte[] digest = MessageDigest.getInstance("SHA1").digest(signature.toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two upper-case hex digits with no separator, so the result has
                // 40 characters; a byte of -1 gives "FF", because Formatter prints a negative byte
                // as unsigned.
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, including a missing SHA1 algorithm, gives null.
            return null;
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
