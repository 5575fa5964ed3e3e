/*
 * Stand-in for flutter_boost's com.idlefish.flutterboost.interfaces.INativeRouter: opens the
 * native page (container) for a URL that the Flutter side asks for.
 */
package com.idlefish.flutterboost.interfaces;

import android.content.Context;

import java.util.Map;

public interface INativeRouter {
    void openContainer(Context context, String url, Map<String, Object> urlParams, int requestCode, Map<String, Object> exts);
}
