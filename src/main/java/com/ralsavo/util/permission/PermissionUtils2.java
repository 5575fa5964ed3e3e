/*
 * Static helpers for PermissionRequest. They cover an API-level check, a filter that keeps only
 * the permissions an Activity lacks, reflective lookup of annotated callback methods and resolving
 * a host to its Activity. There is also a package-manager permission check and a jump to the app's
 * system settings screen.
 */
package com.ralsavo.util.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class PermissionUtils2 {

    public static boolean isAtLeastMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Keeps input order and duplicates; an empty list means every listed permission is held.
     */
    public static List<String> getDeniedPermissions(Activity activity, String... permissions) {
        List<String> deniedList = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                deniedList.add(permission);
            }
        }
        return deniedList;
    }

    /**
     * Asks PackageManager about this app's own package, and any exception is treated as not
     * granted.
     */
    public static boolean hasPermission(Context context, String permission) {
        PackageManager pkManager = context.getPackageManager();
        try {
            if (pkManager.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Searches only methods declared on cls itself, not inherited ones, and returns the first
     * whose annotation's requestCode equals the given code, or null. getDeclaredMethods has no
     * defined order, so when two methods share a code, either may be picked.
     */
    public static <A extends Annotation> Method findAnnotatedMethod(Class cls, Class<A> annotationClass, int requestCode) {
        Method[] methods = cls.getDeclaredMethods();

        for (Method method : methods) {
            if (method.isAnnotationPresent(annotationClass)) {
                boolean matched;
                if (annotationClass.equals(PermissionDenied.class)) {
                    matched = requestCode == method.getAnnotation(PermissionDenied.class).requestCode();
                } else {
                    matched = annotationClass.equals(PermissionGranted.class) && requestCode == method.getAnnotation(PermissionGranted.class).requestCode();
                }

                if (matched) {
                    return method;
                }
            }
        }

        return null;
    }

    /**
     * A Fragment yields its Activity, which is null while the Fragment is detached; any type other
     * than Fragment or Activity yields null.
     */
    public static Activity getActivity2(Object host) {
        if (host instanceof Fragment) {
            return ((Fragment) host).getActivity();
        }
        if (host instanceof Activity) {
            return ((Activity) host);
        }
        return null;
    }


    /**
     * 跳转到应用申请权限页
     */
    public static void openAppSettings(Activity activity) {
        // Builds a package URI from the app's own name so the settings screen opens on this app. A
        // null activity or a failed start is ignored.
        if (activity == null) return;
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
        } catch (Exception e) {
        }
    }


}
