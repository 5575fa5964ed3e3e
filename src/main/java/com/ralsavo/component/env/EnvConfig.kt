package com.ralsavo.component.env

/**
 * Settings that follow the build and the server environment ([AppEnv]).
 */
object EnvConfig {
    /** The song tab shows its search entry. */
    const val showSearchEntry = true

    /** Whether screens skip a developer's locally stored configs (DevPrefs) and read the settings only: outside developer builds. */
    val useLocalConfig: Boolean
        get() = !AppEnv.isDeveloper

    /** The ring activity page of the environment's web host, for when the backend names none. */
    fun getRingUrl(): String = AppEnv.getBaseUrl() + "/ksong/external/ring"
}
