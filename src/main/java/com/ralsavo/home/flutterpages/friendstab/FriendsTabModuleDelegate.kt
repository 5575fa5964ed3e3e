/*
 * Routes Flutter method-channel calls for the friends tab to the wrapped FriendsTabModule.
 * register() binds four method names, each prefixed with the module's tab name, to this one
 * delegate. handle() matches the incoming name against them, runs module.onInit() once before the
 * first matched call, and replies through a ResultSender. The follow-guide call is handled here
 * rather than in the module: it reads a rectangle from the arguments, places an invisible Space
 * view over the activity's content frame at that spot, and anchors a timed guide to it. Names with
 * no branch get an error reply.
 */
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
import sg.bigo.kyiv.KyivManager
import sg.bigo.kyiv.KyivPlugin
import sg.bigo.kyiv.bridge.MethodDelegate
import sg.bigo.mobile.android.flutter.terra.ValueReader
import sg.bigo.mobile.android.flutter.terra.TerraModule
import sg.bigo.mobile.android.flutter.terra.ResultSender

/**
 * The constructor casts the TerraModule to FriendsTabModule, so passing any other module type
 * fails at construction with a ClassCastException.
 */
open class FriendsTabModuleDelegate(module: TerraModule) : MethodDelegate {
    /**
     * Set only after onInit() returns, so if onInit() throws, the next matched call tries to
     * initialize again.
     */
    private var initialized = false
    private val module: FriendsTabModule = module as FriendsTabModule

    // Initializes the module on the first channel call.
    private fun ensureInitialized() {
        if (!initialized) {
            module.onInit()
            initialized = true
        }
    }

    final override fun handle(methodCall: MethodCall, methodResult: MethodChannel.Result) {
        // The name is rebuilt from getTabName() for each comparison and must equal the string used
        // in register(), or the call falls through to the error reply.
        if ("${module.getTabName()}/checkShowFollowGuide" == methodCall.method) {
            val call = ValueReader(methodCall.arguments, methodCall.method)
            ensureInitialized()
            val callback = ResultSender<Boolean>(methodResult)
            // Turns the Double layout values sent by Flutter into Int
            val toPx = FollowGuidePxConverter
            // A missing or null key becomes 0.0, so a call with no arguments yields a zero-sized
            // anchor at the top-left corner of the content frame.
            val left = toPx.invoke((call.get<Any?>("left") as Double?) ?: 0.0)
            val top = toPx.invoke((call.get<Any?>("top") as Double?) ?: 0.0)
            val width = toPx.invoke((call.get<Any?>("width") as Double?) ?: 0.0)
            val height = toPx.invoke((call.get<Any?>("height") as Double?) ?: 0.0)
            val tabIndex = (call.get<Any?>("tab_index") as Int?) ?: 0
            SLog.info(module.getTabName(), "checkShowFollowGuide " + call.value)
            // With no current activity, Flutter gets false and no view is touched.
            val activity: Activity = AppContext.getCurrentActivity() ?: run {
                callback.success(false)
                return
            }
            // Continues only when shouldShowGuide() returns false and no guide is recorded as
            // shown for this activity; in every other case the reply is false.
            if (!GuideHelper.shouldShowGuide() && !GuideHelper.isGuideShown(activity)) {
                val space = Space(activity)
                val layout: FrameLayout? = activity.findViewById(android.R.id.content)
                if (layout == null) {
                    SLog.error(module.getTabName(), "checkShowFollowGuide parent is null")
                    callback.success(false)
                    return
                }
                // The Space draws nothing and only marks the Flutter widget's rectangle, in the
                // converted units, by its size and its left and top margins inside the content
                // frame.
                val params = FrameLayout.LayoutParams(width, height)
                params.leftMargin = left
                params.topMargin = top
                val view: View = space
                layout.addView(view, params)
                // tabIndex goes to the listener together with the module. Flutter is told true
                // once show() has been called.
                GuideHelper.createTimedGuide(view, 32, FollowGuideListener(module, tabIndex)).show(activity)
                callback.success(true)
                return
            }
            callback.success(false)
            return
        }
        if ("${module.getTabName()}/updateRelation" == methodCall.method) {
            val call = ValueReader(methodCall.arguments, methodCall.method)
            ensureInitialized()
            module.updateRelation(call, ResultSender(methodResult))
            return
        }
        if ("${module.getTabName()}/getFlutterFriendsTab" == methodCall.method) {
            val call = ValueReader(methodCall.arguments, methodCall.method)
            ensureInitialized()
            module.queryFriendsTabEnabled(call, ResultSender<Boolean>(methodResult))
            return
        }
        if ("${module.getTabName()}/inviteIMOFriend" == methodCall.method) {
            val call = ValueReader(methodCall.arguments, methodCall.method)
            ensureInitialized()
            module.openImoChat(call, ResultSender<String>(methodResult))
            return
        }
        KyivManager.isDebugMode()
        methodResult.error("no reg method ${methodCall.method}", "", null)
    }

    /**
     * Every name bound here needs a matching branch in handle(); otherwise the plugin routes the
     * call to this delegate, which answers with the no-reg error.
     */
    final override fun register() {
        KyivPlugin.registerHandler("${module.getTabName()}/checkShowFollowGuide", this)
        KyivPlugin.registerHandler("${module.getTabName()}/updateRelation", this)
        KyivPlugin.registerHandler("${module.getTabName()}/getFlutterFriendsTab", this)
        KyivPlugin.registerHandler("${module.getTabName()}/inviteIMOFriend", this)
    }
}
