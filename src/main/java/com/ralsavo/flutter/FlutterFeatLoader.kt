/*
 * Looks up the registered FlutterFeat2 service and falls back to the logging no-op
 * EmptyFlutterFeat.
 */
package com.ralsavo.flutter

import sg.bigo.mobile.android.spi.core.ServiceRegistry

fun getFlutterFeat(): FlutterFeat2 {
    return ServiceRegistry.getService(FlutterFeat2::class.java) ?: EmptyFlutterFeat
}
