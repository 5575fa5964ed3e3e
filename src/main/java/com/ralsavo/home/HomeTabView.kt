/*
 * Draws one home tab: a title plus a normal and a selected icon stacked on each other, switched by
 * visibility, with the title colour changing to match. On selection it can play the tab's
 * animation file once through a Fresco animated drawable, provided that file exists on disk;
 * otherwise the static selected icon is shown. setSelect ignores calls that repeat the current
 * state. updateSelection always stops and clears any animation first, so a newer state replaces an
 * animation that is still running.
 */
package com.ralsavo.home

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Animatable
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.fresco.animation.backend.AnimationBackend
import com.facebook.fresco.animation.backend.AnimationBackendDelegate
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.imagepipeline.image.ImageInfo
import com.ralsavo.home.databinding.LayoutHomeTabViewBinding
import sg.bigo.common.FileUtils
import java.io.File
import sg.bigo.mobile.android.aab.res.ResourceUtils

@SuppressLint("ViewConstructor")
class HomeTabView(
    private val homeTab: HomeTab,
    private var selected: Boolean,
    context: Context
) : ConstraintLayout(context) {

    private val binding: LayoutHomeTabViewBinding
    /**
     * Both colours are resolved once, at construction.
     */
    private val normalColor = ResourceUtils.getColor(R.color.home_color_666666)
    private val selectedColor = ResourceUtils.getColor(R.color.home_color_ff4d5b)

    init {
        ResourceUtils.inflate(context, R.layout.layout_home_tab_view, this, true)
        binding = LayoutHomeTabViewBinding.bind(this)
        binding.title.text = homeTab.title
        binding.iconNormal.hierarchy.setPlaceholderImage(homeTab.normalIcon)
        binding.iconSelected.hierarchy.setPlaceholderImage(homeTab.selectedIcon)

        // The starting state is applied without animation, even when the tab begins selected.
        updateSelection(selected, false)
    }

    /**
     * @param animate 是否需要执行播放动画
     */
    fun setSelect(isSelected: Boolean, animate: Boolean = false) {
        // Calling again with the current state returns here, so an animation that is playing is
        // not restarted.
        if (isSelected == selected) {
            return
        }
        selected = isSelected

        updateSelection(isSelected, animate)
    }

    private fun updateSelection(isSelected: Boolean, animate: Boolean) {
        // Runs for both states, so deselecting a tab mid-animation stops it and clears its
        // resource.
        resetAnimation()
        if (isSelected) {
            binding.title.setTextColor(selectedColor)
            binding.iconNormal.visibility = View.INVISIBLE
            binding.iconSelected.visibility = View.VISIBLE
            if (animate && isAnimFileValid()) {
                // The placeholder is cleared so the static icon does not show beneath the
                // animation.
                binding.iconSelected.hierarchy.setPlaceholderImage(null)
                playAnimation()
            } else {
                binding.iconSelected.hierarchy.setPlaceholderImage(homeTab.selectedIcon)
            }
        } else {
            binding.title.setTextColor(normalColor)
            binding.iconNormal.visibility = View.VISIBLE
            binding.iconSelected.visibility = View.INVISIBLE
        }
    }

    private fun playAnimation() {
        homeTab.animFile?.let {
            // The listener starts the drawable only after its final image is set.
            binding.iconSelected.setAnimRes(it, AnimationControllerListener())
        }
    }

    private fun resetAnimation() {
        binding.iconSelected.controller?.animatable?.stop()
        binding.iconSelected.setAnimRes(0, null)
    }

    private fun isAnimFileValid(): Boolean {
        // A null animFile gives null, which is not equal to true, so the result is false.
        return homeTab.animFile?.let { FileUtils.exists(File(it)) } == true
    }

    private inner class AnimationControllerListener : BaseControllerListener<ImageInfo>() {
        override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, anim: Animatable?) {
            if (anim is AnimatedDrawable2) {
                // Wrapping the backend limits the loop count to 1, so the animation plays once and
                // stops.
                anim.animationBackend = AnimationLoopController(anim.animationBackend)
                anim.start()
            }
        }
    }

    inner class AnimationLoopController(backend: AnimationBackend?) :
        AnimationBackendDelegate<AnimationBackend>(backend) {
        override fun getLoopCount() = 1
    }
}
