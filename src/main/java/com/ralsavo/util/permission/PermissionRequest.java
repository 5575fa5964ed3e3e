/*
 * Requests Android runtime permissions for an Activity or Fragment and reports the outcome by
 * calling host methods that carry @PermissionGranted or @PermissionDenied with a matching request
 * code. A caller either chains with, permissions and optionally useDefaultRequestCode before
 * request, or calls requestPermissions2, which uses code 100. If the permissions are already held,
 * or the device runs below Marshmallow, the granted method is called straight away. Otherwise the
 * system dialog is shown, and the host must forward its onRequestPermissionsResult here so that
 * dispatchResult can pick the callback.
 */
package com.ralsavo.util.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class PermissionRequest {

    private PermissionRequest(@NonNull Object host) {
        this.target = host;
    }

    /**
     * Sets the code to 200. Without this call requestCode keeps its default of 0, and the
     * annotated callbacks must declare whichever value is sent.
     */
    public final PermissionRequest useDefaultRequestCode() {
        this.requestCode = 200;
        return this;
    }

    private int requestCode;

    private String[] permissions;

    private Object target;

    public static PermissionRequest with(@NonNull Activity host) {
        return new PermissionRequest(host);
    }

    /**
     * Stores the varargs array for request(), so this must be called before request().
     */
    public final PermissionRequest permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }


    public final void request() {
        doRequest(target, requestCode, permissions);
    }


    /**
     * Shortcut that requests with the fixed code 100, so the host's callbacks for this path must
     * declare requestCode 100.
     */
    public static void requestPermissions2(Activity target, String[] permissions) {
        doRequest(target, 100, permissions);

    }

    /**
     * Only permissions not yet held are sent to the system. For example, asking for CAMERA and
     * RECORD_AUDIO while CAMERA is granted requests RECORD_AUDIO alone. In that case the callback
     * comes later through dispatchResult, not from this method.
     */
    private static void doRequest(Object host, int requestCode, String[] permissions) {
        if (!PermissionUtils2.isAtLeastMarshmallow()) {
            invokeGranted(host, requestCode);
        } else {
            Activity activity = PermissionUtils2.getActivity2(host);
            List<String> deniedPermissions = PermissionUtils2.getDeniedPermissions(activity, permissions);
            if (deniedPermissions.size() > 0) {
                if (host instanceof Activity) {
                    ((Activity) host).requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
                } else {
                    if (!(host instanceof Fragment)) {
                        throw new IllegalArgumentException(host.getClass().getName() + " is not supported");
                    }

                    ((Fragment) host).requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
                }
            } else {
                invokeGranted(host, requestCode);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static void invokeGranted(Object host, int requestCode) {
        Method method = PermissionUtils2.findAnnotatedMethod(host.getClass(), PermissionGranted.class, requestCode);
        invokeMethod(host, method);
    }

    @SuppressWarnings("unchecked")
    private static void invokeDenied(Object host, int requestCode) {
        Method method = PermissionUtils2.findAnnotatedMethod(host.getClass(), PermissionDenied.class, requestCode);
        invokeMethod(host, method);
    }

    /**
     * Does nothing when no method matched. setAccessible lets private callbacks be invoked, and
     * the method is called with no arguments.
     */
    private static void invokeMethod(Object src, Method method) {
        if (method != null) {
            try {
                if (!method.isAccessible()) {
                    method.setAccessible(true);
                }
                method.invoke(src);
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
    }

    /**
     * Entry points the host calls from its own onRequestPermissionsResult; both overloads pass
     * everything unchanged to dispatchResult.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        dispatchResult(activity, requestCode, permissions, grantResults);
    }

    public static void onRequestPermissionsResult(Fragment fragment, int requestCode, String[] permissions, int[] grantResults) {
        dispatchResult(fragment, requestCode, permissions, grantResults);
    }

    /**
     * A single non-granted entry selects the denied callback. An empty grantResults array selects
     * the denied one.
     */
    private static void dispatchResult(Object object, int requestCode, String[] permissions, int[] grantResults) {
        // Walks grantResults by index and reads permissions at the same index, so the two arrays
        // must line up as the system delivers them.
        List<String> deniedList = new ArrayList<>();
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deniedList.add(permissions[i]);
            }
        }
        if (deniedList.size() > 0 || grantResults.length == 0) {
            invokeDenied(object, requestCode);
        } else {
            invokeGranted(object, requestCode);
        }
    }

    /**
     * Returns true below Marshmallow, where permissions are granted at install. Otherwise it
     * returns true only when none of the given permissions is denied.
     */
    public static boolean hasPermissions(Activity activity, String[] permissions) {
        if (!PermissionUtils2.isAtLeastMarshmallow()) {
            return true;
        }

        Activity activity1 = PermissionUtils2.getActivity2(activity);
        List<String> deniedPermissionList = PermissionUtils2.getDeniedPermissions(activity1, permissions);
        return deniedPermissionList.isEmpty();
    }


    /**
     * Returns true when some permission is not held and the system would not show a rationale for
     * it. Returns false below Marshmallow, and also when every permission is either held or
     * eligible for a rationale.
     */
    public static boolean shouldShowRationale(Activity host, String[] permissions) {
        if (!PermissionUtils2.isAtLeastMarshmallow()) {
            return false;
        }
        Activity activity;

        if (host instanceof Activity) {
            activity = host;
        } else {
            activity = ((Fragment) ((Object) host)).getActivity();
        }

        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

}
