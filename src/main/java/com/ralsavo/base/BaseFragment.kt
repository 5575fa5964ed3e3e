/*
 * Base fragment that counts its resumes in resumeCount and reports the daily stat on each resume
 * while staticState is not 1.
 */
package com.ralsavo.base

import androidx.fragment.app.Fragment

import com.ralsavo.stat.AntiScanStat

import sg.bigo.sdk.blivestat.BLiveStatisSDK

/**
 * 基础的fragment
 */
open class BaseFragment : Fragment() {
    protected var resumeCount: Int = 0

    override fun onResume() {
        super.onResume()
        resumeCount += 1
        val sdk = BLiveStatisSDK.instance()
        if (sdk.staticState != 1) {
            AntiScanStat.reportDailyStat(true)
        }
    }
}
