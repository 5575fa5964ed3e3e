/*
 * Gson type token for parsing the web token whitelist setting as List<String>.
 */
package com.ralsavo.component.config

import com.google.gson.reflect.TypeToken

internal class WebTokenWhitelistType : TypeToken<List<String>>()
