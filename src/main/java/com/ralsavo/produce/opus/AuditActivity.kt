/*
 * Shows one audit record's details taken from intent extras: duet id, publish and handing times,
 * and the recording text. Each id or time pair of views is hidden when its extra is missing or
 * empty, and times are shown as relative text. AuditReporter receives code 1 on creation, 3 when
 * the title bar's left button closes the screen, and 2 after back is pressed, each with duetId.
 */
package com.ralsavo.produce.opus

import android.os.Bundle
import android.view.View
import com.ralsavo.base.BaseActivity
import com.ralsavo.produce.databinding.ProduceActivityAuditDetailBinding
import com.ralsavo.stat.ObserverEntry
import com.ralsavo.util.FormatUtils
import com.ralsavo.util.window.SoftInputHelper
import sg.bigo.common.AppContext

public class AuditActivity : BaseActivity() {
    private lateinit var duetId: String
    private lateinit var binding: ProduceActivityAuditDetailBinding

    override fun onCreate(bundle: Bundle?) {
        SoftInputHelper.setup(true, window)
        super.onCreate(bundle)
        binding = ProduceActivityAuditDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        intent?.let {
            // orEmpty turns an absent extra into "", so a missing id and an empty id both hide the
            // two id views below.
            duetId = it.getStringExtra("duet_id").orEmpty()
            val hasDuetId = duetId.isNotEmpty()
            binding.ivDuitId.visibility = if (hasDuetId) View.VISIBLE else View.GONE
            binding.ivDuetText.visibility = if (hasDuetId) View.VISIBLE else View.GONE
            if (hasDuetId) {
                binding.ivDuetText.text = duetId
            }
            val publishTime = it.getStringExtra("publish_time")
            val hasPublishTime = !publishTime.isNullOrEmpty()
            binding.ivPublishText.visibility = if (hasPublishTime) View.VISIBLE else View.GONE
            binding.ivPublished.visibility = if (hasPublishTime) View.VISIBLE else View.GONE
            // For example, "90" becomes 90000 ms; a non-numeric value makes toLong throw
            // NumberFormatException.
            if (hasPublishTime) {
                // times arrive in seconds
                binding.ivPublishText.text = FormatUtils.formatRelativeTime(
                    AppContext.getContext(),
                    publishTime!!.toLong() * 1000L,
                    true
                )
            }
            val handingTime = it.getStringExtra("handing_time")
            val hasHandingTime = !handingTime.isNullOrEmpty()
            binding.ivHandingText.visibility = if (hasHandingTime) View.VISIBLE else View.GONE
            binding.ivHanding.visibility = if (hasHandingTime) View.VISIBLE else View.GONE
            if (hasHandingTime) {
                binding.ivHandingText.text = FormatUtils.formatRelativeTime(
                    AppContext.getContext(),
                    handingTime!!.toLong() * 1000L,
                    true
                )
            }
            // Set without a visibility check; a missing extra leaves the text null.
            binding.ivRecordText.text = it.getStringExtra("recording")
        }
        binding.titleBar.setLeftBtnClick {
            AuditReporter.report(3, duetId)
            finish()
        }
        binding.btnBack.setOnClickListener(AuditClickListener(this))
        AuditReporter.report(1, duetId)
    }

    override fun onResume() {
        super.onResume()
        ObserverEntry.markViewPage("v01")
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Sent after super.onBackPressed has already started finishing the activity.
        AuditReporter.report(2, duetId)
    }
}
