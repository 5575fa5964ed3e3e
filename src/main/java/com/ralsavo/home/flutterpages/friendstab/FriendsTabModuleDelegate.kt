package com.ralsavo.home.flutterpages.friendstab

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.Space
import com.ralsavo.component.guide.GuideHelper
import com.ralsavo.util.SLog
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import sg.bigo.common.AppContext
import sg.bigo.kyiv.KyivErrors
import sg.bigo.kyiv.MethodRegistry
import sg.bigo.kyiv.handler.MethodHandler
import sg.bigo.mobile.android.flutter.terra.TerraMethodCall
import sg.bigo.mobile.android.flutter.terra.TerraModule
import sg.bigo.mobile.android.flutter.terra.TerraResult

/**
 * Routes Flutter channel calls named "<tab name>/<method>" to FriendsTabModule. Every name
 * registered in registerMethods needs a matching branch in onMethodCall, or the call falls through
 * to the missing-method error.
 */
open class FriendsTabModuleDelegate(module: TerraModule) : MethodHandler {
    /**
     * Set only after initModule returns, so if initModule throws, the next call tries again.
     */
    private var initialized = false
    private val module: FriendsTabModule = module as FriendsTabModule

    // Initializes the module on the first channel call.
    private fun ensureInitialized() {
        if (!initialized) {
            module.initModule()
            initialized = true
        }
    }

    /**
     * Matches the full method name exactly, and each branch initializes the module before doing
     * its work.
     */
    final override fun onMethodCall(methodCall: MethodCall, methodResult: MethodChannel.Result) {
        if ("${FriendsTabModule.getTabName()}/checkShowFollowGuide" == methodCall.method) {
            val call = TerraMethodCall(methodCall.arguments, methodCall.method)
            ensureInitialized()
            val callback = TerraResult<Boolean>(methodResult)
            // Turns the Double layout values sent by Flutter into Int
            val toPx = `FriendsTabModule$checkShowFollowGuide$1`.INSTANCE
            // A missing argument counts as 0.0, so a missing width or height gives a zero-size
            // anchor view.
            val left = toPx.invoke((call.argument("left") as Double?) ?: 0.0)
            val top = toPx.invoke((call.argument("top") as Double?) ?: 0.0)
            val width = toPx.invoke((call.argument("width") as Double?) ?: 0.0)
            val height = toPx.invoke((call.argument("height") as Double?) ?: 0.0)
            // Flutter must send tab_index as an integer; when it is absent, 0 is used.
            val tabIndex = (call.argument("tab_index") as Int?) ?: 0
            SLog.info(FriendsTabModule.getTabName(), "checkShowFollowGuide " + call.arguments())
            val activity: Activity = AppContext.getCurrentActivity() ?: return
            // Only one guide may show at a time, checked both app-wide and for this activity; if
            // either is showing, Flutter gets false.
            if (!GuideHelper.isGuideShowing() && !GuideHelper.isGuideShowing(activity)) {
                // An invisible Space is placed over the rectangle Flutter reported so the guide
                // has a native view to anchor to.
                val space = Space(activity)
                val layout: FrameLayout? = activity.findViewById(android.R.id.content)
                if (layout == null) {
                    SLog.error(FriendsTabModule.getTabName(), "checkShowFollowGuide parent is null")
                    return
                }
                // The margins are measured from the top-left of the activity's content frame.
                val params = FrameLayout.LayoutParams(width, height)
                params.leftMargin = left
                params.topMargin = top
                val view: View = space
                layout.addView(view, params)
                GuideHelper.buildGuide(view, 32, FollowGuideListener(module, tabIndex)).z(activity)
                callback.success(true)
                return
            }
            callback.success(false)
            return
        }
        if ("${FriendsTabModule.getTabName()}/updateRelation" == methodCall.method) {
            val call = TerraMethodCall(methodCall.arguments, methodCall.method)
            ensureInitialized()
            FriendsTabModule.updateRelation(call, TerraResult(methodResult))
            return
        }
        if ("${FriendsTabModule.getTabName()}/getFlutterFriendsTab" == methodCall.method) {
            val call = TerraMethodCall(methodCall.arguments, methodCall.method)
            ensureInitialized()
            FriendsTabModule.queryFriendsTabEnabled(call, TerraResult<Boolean>(methodResult))
            return
        }
        if ("${FriendsTabModule.getTabName()}/inviteIMOFriend" == methodCall.method) {
            val call = TerraMethodCall(methodCall.arguments, methodCall.method)
            ensureInitialized()
            FriendsTabModule.openImoChat(call, TerraResult<String>(methodResult))
            return
        }
        // Reached only for names with no branch above.
        KyivErrors.reportMissingMethod()
        methodResult.error("no reg method ${methodCall.method}", "", null)
    }

    final override fun registerMethods() {
        MethodRegistry.register("${FriendsTabModule.getTabName()}/checkShowFollowGuide", this)
        MethodRegistry.register("${FriendsTabModule.getTabName()}/updateRelation", this)
        MethodRegistry.register("${FriendsTabModule.getTabName()}/getFlutterFriendsTab", this)
        MethodRegistry.register("${FriendsTabModule.getTabName()}/inviteIMOFriend", this)
    }
}
