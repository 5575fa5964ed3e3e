/*
 * A base class for UI pieces that follow the lifecycle of a FragmentActivity or Fragment. The
 * constructor records the host, attach registers the component on the owner's lifecycle, and
 * onStateChanged turns lifecycle events into onCreate, onResume, onPause and onDestroy hooks.
 * onDestroy unregisters and drops every host reference, after which owner falls back to an
 * EmptyLifecycleOwner whose lifecycle is always DESTROYED. The view-model providers in this
 * package read getActivity and getFragment at call time, so they depend on this state.
 */
package sg.bigo.arch.mvvm

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

abstract class ViewComponent(private var lifecycleOwner: LifecycleOwner?) : LifecycleEventObserver, LifecycleOwner {

    /**
     * Built only on first use, after onDestroy has cleared lifecycleOwner.
     */
    private val emptyLifecycleOwner by lazy { EmptyLifecycleOwner(this) }

    private var attached = false

    private var fragment: Fragment? = null

    private var activity: FragmentActivity? = null

    /**
     * Only a FragmentActivity or Fragment is accepted; a fragment's activity may still be null
     * here, which is why getActivity checks fragment.activity again.
     */
    init {
        val initialOwner = lifecycleOwner
        if (initialOwner is FragmentActivity) {
            activity = initialOwner
            fragment = null
        } else if (initialOwner is Fragment) {
            fragment = initialOwner
            activity = initialOwner.activity
        } else {
            throw IllegalArgumentException("ViewComponent must attach to `ComponentActivity` or `Fragment`")
        }
    }

    /**
     * After onDestroy, lifecycle resolves to EmptyLifecycle, so an observer added later gets
     * ON_DESTROY at once.
     */
    val owner: LifecycleOwner
        get() = lifecycleOwner ?: emptyLifecycleOwner

    fun getActivity(): FragmentActivity? = activity ?: fragment?.activity

    /**
     * Without this call no hooks fire; a LifecycleRegistry brings a new observer up to its current
     * state, so attaching to a resumed owner still delivers ON_CREATE and ON_RESUME.
     */
    fun attach(): ViewComponent {
        lifecycle.addObserver(this)
        attached = true
        return this
    }

    protected open fun onCreate(lifecycleOwner: LifecycleOwner) {
    }

    protected open fun onResume(lifecycleOwner: LifecycleOwner) {
    }

    protected open fun onPause(lifecycleOwner: LifecycleOwner) {
    }

    /**
     * Overrides must call super to unregister and release the host references.
     */
    protected open fun onDestroy(lifecycleOwner: LifecycleOwner) {
        // This must come before lifecycleOwner is cleared; otherwise lifecycle would resolve to
        // EmptyLifecycle and the real owner would keep this observer.
        lifecycle.removeObserver(this)
        fragment = null
        activity = null
        this.lifecycleOwner = null
    }

    override fun getLifecycle(): Lifecycle = owner.lifecycle

    fun getFragment(): Fragment? = fragment

    /**
     * Fragment.getViewLifecycleOwner throws IllegalStateException when the fragment has no view,
     * so call this only while the view exists.
     */
    fun getViewOwner(): LifecycleOwner = fragment?.viewLifecycleOwner ?: owner

    /**
     * Final so subclasses react through the four hooks; START, STOP and ANY are ignored.
     */
    final override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> onCreate(source)
            Lifecycle.Event.ON_START -> { }
            Lifecycle.Event.ON_RESUME -> onResume(source)
            Lifecycle.Event.ON_PAUSE -> onPause(source)
            Lifecycle.Event.ON_STOP -> { }
            Lifecycle.Event.ON_DESTROY -> onDestroy(source)
            Lifecycle.Event.ON_ANY -> { }
        }
    }
}
