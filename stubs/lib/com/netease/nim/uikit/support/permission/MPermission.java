// Stand-in for the NetEase UIKit's MPermission: asks Android for runtime permissions and calls the
// activity's method annotated for the outcome (OnMPermissionGranted / Denied / NeverAskAgain with
// the request code).
package com.netease.nim.uikit.support.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.netease.nim.uikit.support.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.support.permission.annotation.OnMPermissionGranted;
import com.netease.nim.uikit.support.permission.annotation.OnMPermissionNeverAskAgain;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MPermission {
    private static final String TAG = "MPermission";
    private final Activity activity;
    private int requestCode;
    private String[] permissions = new String[0];

    private MPermission(Activity activity) {
        this.activity = activity;
    }

    public static MPermission with(Activity activity) {
        return new MPermission(activity);
    }

    public MPermission setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public MPermission permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /** Asks for those not granted yet; if all are, calls the OnMPermissionGranted method at once. */
    public void request() {
        List<String> missing = denied(activity, permissions);
        if (missing.isEmpty()) {
            call(activity, OnMPermissionGranted.class, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }

    /** Hands Android's answer on to the activity's annotated method for that request code. */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        List<String> refused = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                refused.add(permissions[i]);
            }
        }
        if (refused.isEmpty()) {
            call(activity, OnMPermissionGranted.class, requestCode);
            return;
        }
        for (String permission : refused) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                call(activity, OnMPermissionNeverAskAgain.class, requestCode);
                return;
            }
        }
        call(activity, OnMPermissionDenied.class, requestCode);
    }

    /** Logs which of the permissions are granted; preRequest tells before from after asking. */
    public static void printMPermissionResult(boolean preRequest, Activity activity, String[] permissions) {
        List<String> missing = denied(activity, permissions);
        for (String permission : permissions) {
            Log.i(TAG, (preRequest ? "before request: " : "after request: ") + permission
                    + (missing.contains(permission) ? " denied" : " granted"));
        }
    }

    private static List<String> denied(Activity activity, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    private static void call(Activity activity, Class<? extends Annotation> annotation, int requestCode) {
        for (Method method : activity.getClass().getMethods()) {
            Annotation mark = method.getAnnotation(annotation);
            if (mark == null || code(mark) != requestCode) {
                continue;
            }
            try {
                method.invoke(activity);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return;
        }
    }

    private static int code(Annotation mark) {
        if (mark instanceof OnMPermissionGranted) {
            return ((OnMPermissionGranted) mark).value();
        } else if (mark instanceof OnMPermissionDenied) {
            return ((OnMPermissionDenied) mark).value();
        }
        return ((OnMPermissionNeverAskAgain) mark).value();
    }
}
