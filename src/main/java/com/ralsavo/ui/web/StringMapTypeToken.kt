package com.ralsavo.ui.web

import com.google.gson.reflect.TypeToken

// Type token for reading a Map<String, String> with Gson.
class StringMapTypeToken : TypeToken<Map<String, String>>()
