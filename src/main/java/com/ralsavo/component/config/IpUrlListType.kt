/*
 * Gson type token so refreshSettings can parse the IP URL setting as List<String>.
 */
package com.ralsavo.component.config

import com.google.gson.reflect.TypeToken

internal class IpUrlListType : TypeToken<List<String>>()
