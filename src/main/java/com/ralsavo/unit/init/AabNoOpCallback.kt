package com.ralsavo.unit.init

import sg.bigo.mobile.android.aab.y.ReportCallback

/**
 * No-op callback passed to the AAB runtime.
 */
class AabNoOpCallback : ReportCallback
