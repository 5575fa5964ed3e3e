package com.ralsavo.home.rank.widget

import android.app.Activity
import android.view.View
import com.ralsavo.component.env.AppEnv
import com.ralsavo.ui.web.WebActivity

/**
 * A tap on the rank entrance opens the flower ranking page.
 */
internal class RankEntranceClickListener(private val entrance: RankEntranceView) : View.OnClickListener {
    override fun onClick(view: View?) {
        WebActivity.launch(entrance.context as Activity, AppEnv.rankingUrl, "ranking")
    }
}
