/*
 * Gson type token for List<String>, which WebConfigLoader uses to parse the web token whitelist.
 */
package com.ralsavo.unit.init

import com.google.gson.reflect.TypeToken

class StringListTypeToken internal constructor() : TypeToken<List<String>>()
