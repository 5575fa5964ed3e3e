/*
 * Stand-in for androidx.lifecycle.ExternalLiveData of the LiveEventBus library (com.jeremyliao
 * live-event-bus-x), which no registry here serves. Written from the app's calls
 * (sg.bigo.arch.mvvm.LiveEventBus): a MutableLiveData whose owner-bound observers receive values
 * while the owner is at least getLifecycleState(), and a public getVersion(). It sits in
 * androidx.lifecycle because LiveData.getVersion() is package-private.
 */
package androidx.lifecycle;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class ExternalLiveData<T> extends MutableLiveData<T> {

    private final Map<Observer<? super T>, OwnerBinding> bindings = new HashMap<>();

    @Override
    public int getVersion() {
        return super.getVersion();
    }

    /** The least state an owner must be in for its observers to receive values. */
    protected Lifecycle.State getLifecycleState() {
        return Lifecycle.State.STARTED;
    }

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED
                || bindings.containsKey(observer)) {
            return;
        }
        OwnerBinding binding = new OwnerBinding(owner, observer);
        bindings.put(observer, binding);
        owner.getLifecycle().addObserver(binding);
    }

    @Override
    public void removeObserver(@NonNull Observer<? super T> observer) {
        OwnerBinding binding = bindings.remove(observer);
        if (binding == null) {
            super.removeObserver(observer);
            return;
        }
        binding.owner.getLifecycle().removeObserver(binding);
        super.removeObserver(binding);
    }

    /** Registers its observer while the owner is active enough and drops it once the owner is destroyed. */
    private final class OwnerBinding implements LifecycleEventObserver, Observer<T> {
        final LifecycleOwner owner;
        final Observer<? super T> observer;
        private boolean active;
        private int lastVersion = -1;

        OwnerBinding(LifecycleOwner owner, Observer<? super T> observer) {
            this.owner = owner;
            this.observer = observer;
        }

        @Override
        public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
            Lifecycle.State state = owner.getLifecycle().getCurrentState();
            if (state == Lifecycle.State.DESTROYED) {
                removeObserver(observer);
                return;
            }
            boolean shouldBeActive = state.isAtLeast(getLifecycleState());
            if (shouldBeActive == active) {
                return;
            }
            active = shouldBeActive;
            if (active) {
                observeForever(this);
            } else {
                ExternalLiveData.super.removeObserver(this);
            }
        }

        /** Like LiveData's own wrapper, a value already delivered is not delivered again on reactivation. */
        @Override
        public void onChanged(T t) {
            int version = getVersion();
            if (version <= lastVersion) {
                return;
            }
            lastVersion = version;
            observer.onChanged(t);
        }
    }
}
