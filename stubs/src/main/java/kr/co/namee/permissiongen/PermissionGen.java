// Stand-in for the PermissionGen library.
package kr.co.namee.permissiongen;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;

public class PermissionGen {
    public static void needPermission(Activity activity, int requestCode, String[] permissions) {
        // This stub always asks the system, while PermissionGen calls the success method at once
        // when nothing is denied.
        activity.requestPermissions(permissions, requestCode);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = true;
        for (int g : grantResults) {
            if (g != PackageManager.PERMISSION_GRANTED) granted = false;
        }
        for (Method m : activity.getClass().getDeclaredMethods()) {
            PermissionSuccess s = m.getAnnotation(PermissionSuccess.class);
            PermissionFail f = m.getAnnotation(PermissionFail.class);
            if (granted ? s != null && s.requestCode() == requestCode : f != null && f.requestCode() == requestCode) {
                m.setAccessible(true);
                try {
                    m.invoke(activity);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
