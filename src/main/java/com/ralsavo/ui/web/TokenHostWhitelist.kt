package com.ralsavo.ui.web

import com.ralsavo.constant.allowedDomains
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The hosts WebActivity hands the web token to: the built-in domains until the settings
 * (webTokenWhitelist) replace them through WebWhitelistUpdater. Kept apart from WebActivity so the
 * settings can update it while the screen is not loaded.
 */
object TokenHostWhitelist {
    val hosts: MutableSet<String> = CopyOnWriteArraySet(allowedDomains)
}
