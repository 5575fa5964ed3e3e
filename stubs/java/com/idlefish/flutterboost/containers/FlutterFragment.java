/*
 * Stand-in for flutter_boost's com.idlefish.flutterboost.containers.FlutterFragment, the fragment
 * that hosts one Flutter page. No engine renders here; subclasses name the page and its parameters.
 */
package com.idlefish.flutterboost.containers;

import androidx.fragment.app.Fragment;

import java.util.Map;

public abstract class FlutterFragment extends Fragment {
    public abstract String getContainerUrl();

    public abstract Map getContainerUrlParams();

    public static final class NewEngineFragmentBuilder {
        private final Class<? extends FlutterFragment> fragmentClass;

        public NewEngineFragmentBuilder(Class<? extends FlutterFragment> fragmentClass) {
            this.fragmentClass = fragmentClass;
        }

        @SuppressWarnings("unchecked")
        public <T extends FlutterFragment> T build() {
            try {
                return (T) fragmentClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("could not create " + fragmentClass.getName(), e);
            }
        }
    }
}
