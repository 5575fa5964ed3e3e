package com.ralsavo.home

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import java.lang.ref.WeakReference

/**
 * The view models that the home screens share, kept in the store of the activity that attached last
 * and is still alive (HomeActivity, or a screen opened over it): a fragment of that activity and its
 * children get the same instance of a class (or of a class and key).
 */
object AppServices {
    @JvmField
    val componentHolder = ComponentHolder()

    class ComponentHolder {
        private val activities = ArrayList<WeakReference<FragmentActivity>>()

        /** Makes [activity] the store's owner until it is destroyed. */
        fun attach(activity: FragmentActivity) {
            activities.removeAll { it.get() == null || it.get() === activity }
            activities.add(WeakReference(activity))
            activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) activities.removeAll { it.get() == null || it.get() === activity }
            })
        }

        fun viewModelProvider(): ViewModelProvider {
            val activity = activities.lastOrNull()?.get() ?: throw IllegalStateException("no activity attached")
            return ViewModelProvider(activity)
        }

        fun <T : ViewModel> get(cls: Class<T>): T = viewModelProvider().get(cls)

        fun <T : ViewModel> get(key: String, cls: Class<T>): T = viewModelProvider().get(key, cls)
    }
}
