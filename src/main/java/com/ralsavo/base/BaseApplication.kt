package com.ralsavo.base

import android.app.Application

/**
 * The app's Application base; MainApplication runs the start units on top of it.
 */
abstract class BaseApplication : Application()
