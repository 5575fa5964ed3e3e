/*
 * Terra module named "network" that Flutter calls for session and environment data. logout reacts
 * to a result code, and getEnvName and getEnvId return AppEnv values.
 */
package com.ralsavo.flutter

import com.ralsavo.component.backend.BackendHelper
import com.ralsavo.component.env.AppEnv
import sg.bigo.mobile.android.flutter.terra.ResultSender
import sg.bigo.mobile.android.flutter.terra.TerraModule
import sg.bigo.mobile.android.flutter.terra.ValueReader

class NetworkModule : TerraModule() {
    companion object {
        @JvmStatic
        fun logout(call: ValueReader<ResCodeResponse>, result: ResultSender<Any?>) {
            val response = call.value
            // Only a 401 triggers token-invalid handling. Any code, including the default 0, still
            // replies with success(null).
            if (response.resCode == 401) {
                BackendHelper.handleTokenInvalid()
            }
            result.success(null)
        }

        @JvmStatic
        fun getEnvName(call: ValueReader<*>, result: ResultSender<String>) {
            // The env name sent back is the ksing URL from AppEnv.
            result.success(AppEnv.getKsingUrl())
        }

        @JvmStatic
        fun getEnvId(call: ValueReader<*>, result: ResultSender<Int>) {
            result.success(AppEnv.getEnvType())
        }

        @JvmStatic
        fun getModuleName(): String {
            return "network"
        }
    }
}
