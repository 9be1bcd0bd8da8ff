/*
 * Static lookups over Context, Build and system services, each returning one value for an ad
 * request or report. The identifier getters turn refusals into fixed fallbacks, either "" or the
 * placeholder MAC, instead of throwing, so callers can put the result straight into a request.
 * Screen values read the resources' display metrics and configuration, so they follow the current
 * orientation.
 */
package com.taltetro.ad.sdk.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.NetworkInterface;

/** Device, app and activity facts that the requests and reports carry. */
public final class ActivityUtils {
    /**
     * No instances; every member is static.
     */
    private ActivityUtils() {
    }

    public static boolean isTablet(Context context) {
        // The size bits of screenLayout are compared as an ordered value, so both large and xlarge
        // screens count as tablets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** The Wi-Fi MAC when the system exposes it, else the fixed value Android gives apps since 6.0. */
    public static String getMac(Context context) {
        try {
            // A missing wlan0 interface or a null address throws inside the try and falls through
            // to the fixed value.
            byte[] mac = NetworkInterface.getByName("wlan0").getHardwareAddress();
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                // %02x on a Byte prints negative bytes unsigned, so a byte of -1 prints as ff;
                // colons go only between bytes, so six bytes give 17 characters.
                sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "02:00:00:00:00:00";
        }
    }

    /** "" where the system refuses it (no READ_PHONE_STATE, or Android 10+). */
    public static String getImei(Context context) {
        try {
            String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /** The OAID comes from a vendor identity service that this SDK does not bind: always "". */
    public static String getOaid(Context context) {
        return "";
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Null is turned into "" so callers never receive null.
        return id == null ? "" : id;
    }

    public static int getBatteryLevel(Context context) {
        // The capacity property is the charge in percent.
        return ((BatteryManager) context.getSystemService(Context.BATTERY_SERVICE)).getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    public static String getVendor() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getCpuInfo() {
        return Build.HARDWARE;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static float getPxRatio(Context context) {
        // density is densityDpi divided by 160: a 480 dpi screen gives 3.0 here and 480 from
        // getPpi.
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getPpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /** {width, height} in pixels. */
    public static int[] getScreenSize(Context context) {
        return new int[]{DisplayUtils.getScreenWidth(context), DisplayUtils.getScreenHeight(context)};
    }

    /** Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2). */
    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    /** 0 none or unknown, 1 Wi-Fi, 2 mobile, 3 other. */
    public static int getConnectionType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Only an active, connected network counts; a connected network that is neither Wi-Fi nor
        // mobile, such as Ethernet, reports 3.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 3;
    }

    public static String getProcessName(Context context) {
        // From API 28 the process name is read directly; older versions scan the running processes
        // for this pid and return "" if none matches.
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo p : am.getRunningAppProcesses()) {
            if (p.pid == Process.myPid()) {
                return p.processName;
            }
        }
        return "";
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** True when the activity is gone or going: finishing or destroyed. */
    public static boolean isActivityFinishing(Activity activity) {
        // A null activity counts as gone, so callers can pass a reference that may have been
        // cleared.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        // An empty or null package name returns false without asking the PackageManager.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // NEW_TASK lets this start from a non-activity context; with no launch intent, nothing
            // happens.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static int getTargetSdkVersion(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }

    /** The app's icon as a bitmap. */
    public static Bitmap getLogoBitmap(Context context) {
        Drawable icon = context.getApplicationInfo().loadIcon(context.getPackageManager());
        // The icon's intrinsic width, but at least 48 px, sets both sides, so an icon with no
        // intrinsic size (-1) becomes 48 by 48 and a non-square icon is drawn square.
        int size = Math.max(icon.getIntrinsicWidth(), 48);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, size, size);
        icon.draw(new Canvas(bitmap));
        return bitmap;
    }
}
