package sg.bigo.mobile.android.flutter.terra.adapter

import sg.bigo.mobile.android.flutter.terra.AdapterManager
import sg.bigo.mobile.android.flutter.terra.ProfileRegistry
import sg.bigo.mobile.android.flutter.terra.TerraConfig
import sg.bigo.mobile.android.flutter.terra.module.TerraHttpModule
import sg.bigo.terra_http_impl.TerraHttpClient

/**
 * Gives TerraHttp the app's OkHttp clients: the profile TerraPlugin needs, and the OkHttp adapter
 * in place of the built-in one that cannot send.
 */
fun TerraConfig.TerraConfigBuilder.httpConfig(profile: HttpProfile): TerraConfig.TerraConfigBuilder {
    ProfileRegistry.setProfile(TerraHttpModule::class.java, profile)
    AdapterManager.register(HttpAdapter::class.java, TerraHttpClient(profile))
    return this
}
