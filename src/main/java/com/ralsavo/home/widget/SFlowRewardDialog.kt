/*
 * A reward-task picture dialog that adjusts its text when created and can dismiss itself by
 * shrinking and fading toward a point. onViewCreated reads the Task argument. It left-aligns the
 * titles for task id 1, ellipsizes the name, title and subtitle, and greys the confirm button when
 * no task was passed. dismissAllowingStateLossAnimation pins the window at its current top-left
 * and animates scale and alpha from 1 to 0 over 500 ms. During that animation it slides the window
 * so its center reaches the target, then it dismisses.
 */
package com.ralsavo.home.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.ralsavo.R
import com.ralsavo.component.backend.proto.gift.Task
import com.ralsavo.ui.dialog.SPictureDialog
import com.ralsavo.util.ScreenUtils
import com.ralsavo.util.TextEllipsizeUtils

class SFlowRewardDialog : SPictureDialog() {

  companion object {
    private const val KEY_TASK_PARAM = "PARAM_TASK"
  }

  /**
   * Resolved on first use, so the fragment must be attached by then, since requireContext throws
   * otherwise.
   */
  private val statusBarHeight: Int by lazy {
    ScreenUtils.getStatusBarHeight(requireContext())
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val task = arguments?.getParcelable<Task>(KEY_TASK_PARAM)
    // 左对齐
    if (task?.taskId == 1) {
      getBinding()?.tvTitle?.gravity = Gravity.START
      getBinding()?.tvSubTitle?.gravity = Gravity.START
    }
    getBinding()?.apply {
      tvName?.let {
        it.text = TextEllipsizeUtils.ellipsizeBySize(
          it.text,
          it.textSize.toInt()
        )

      }
      tvTitle?.apply {
        if (this.text.isNotEmpty()) {
          this.text = TextEllipsizeUtils.ellipsize(this.text)
        }
      }
      tvSubTitle?.apply {
        if (this.text.isNotEmpty()) {
          this.text = TextEllipsizeUtils.ellipsize(this.text)
        }
      }
    }
    // 无任务-按钮置灰
    if (task == null) {
      getBinding()?.btnConfirm?.setBackgroundResource(R.drawable.sing_btn_common_bg_disable)
    }
  }

  /**
   * 带有动画效果的Dismiss
   *
   * @param centerX        中心点 X 坐标
   * @param centerY        中心点 Y 坐标
   * @param onEnd          动画结束后的回调, 默认 null
   */
  fun dismissAllowingStateLossAnimation(
    centerX: Int, centerY: Int,
    onEnd: (() -> Unit)? = null,
  ) {
    if (dialog?.window?.attributes == null) {
      super.dismissAllowingStateLoss()
      return
    }
    val windowRect = Rect()
    dialog?.window?.decorView?.let {
      val location = IntArray(2)
      it.getLocationOnScreen(location)
      // The status bar height is also subtracted from centerY below, so the window rect and the
      // target share one vertical frame.
      location[1] -= statusBarHeight
      windowRect.set(
        location[0],
        location[1],
        location[0] + it.width,
        location[1] + it.height
      )
    }
    // windowRect 不能为空
    if (windowRect.isEmpty) {
      super.dismissAllowingStateLoss()
      return
    }
    // 初始化起始坐标点为Window的坐标点
    val winLayoutParam = dialog?.window?.attributes!!
    // Replaces the existing flags. TOP|START gravity makes x and y absolute offsets, and
    // FLAG_LAYOUT_NO_LIMITS lets the window move past the screen edges while sliding.
    winLayoutParam.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS or
      WindowManager.LayoutParams.FLAG_DIM_BEHIND
    winLayoutParam.gravity = Gravity.TOP or Gravity.START
    winLayoutParam.x = windowRect.left
    winLayoutParam.y = windowRect.top
    dialog?.window?.attributes = winLayoutParam
    // 记录起始的布局参数，用作恢复初始化的布局使用
    val startWindowLayoutParams = WindowManager.LayoutParams()
    startWindowLayoutParams.copyFrom(winLayoutParam)
    // 终点坐标
    val endOffsetX = (centerX - windowRect.width() / 2) - startWindowLayoutParams.x
    val endOffsetY =
      (centerY - statusBarHeight - windowRect.height() / 2) - startWindowLayoutParams.y
    // 开始动画
    val animator = ObjectAnimator.ofPropertyValuesHolder(
      dialog?.window?.decorView,
      PropertyValuesHolder.ofFloat("scaleX", 1f, 0f),
      PropertyValuesHolder.ofFloat("scaleY", 1f, 0f),
      PropertyValuesHolder.ofFloat("alpha", 1f, 0f)
    )
    // 设置动画的刷新监听
    animator.addUpdateListener { animation ->
      val fraction = animation.animatedFraction
      // Position is interpolated linearly by the animated fraction, so a fraction of 0.5 covers
      // half of each offset.
      winLayoutParam.x =
        (startWindowLayoutParams.x + endOffsetX * fraction).toInt()
      winLayoutParam.y =
        (startWindowLayoutParams.y + endOffsetY * fraction).toInt()
      dialog?.window?.attributes = winLayoutParam
    }
    // 设置动画的监听
    animator.addListener(object : AnimatorListenerAdapter() {
      override fun onAnimationEnd(animation: Animator) {
        // Puts the window back at its start position before the dismiss and the callback run.
        winLayoutParam.x = startWindowLayoutParams.x
        winLayoutParam.y = startWindowLayoutParams.y
        dialog?.window?.attributes = winLayoutParam
        super@SFlowRewardDialog.dismissAllowingStateLoss()
        onEnd?.invoke()
      }
    })
    animator.duration = 500L
    animator.start()
  }
}
