/*
 * Stand-in for GuideBuilder of the guideview library (com.binioter:guideview, served by JitPack
 * only). Written from the app's calls (component/guide/GuideHelper): collects the target, the
 * components and the options of one Guide.
 */
package com.binioter.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GuideBuilder {
    /** Told when the guide is shown and when it is dismissed. */
    public interface OnVisibilityChangedListener {
        void onShown();

        void onDismiss();
    }

    View target;
    int corner;
    boolean autoDismiss;
    boolean highlightTarget;
    final List<Component> components = new ArrayList<>();
    OnVisibilityChangedListener listener;

    public GuideBuilder setTargetView(View target) {
        this.target = target;
        return this;
    }

    /** A tap anywhere on the overlay dismisses the guide. */
    public GuideBuilder setAutoDismiss() {
        this.autoDismiss = true;
        return this;
    }

    /** The target shows through a clear hole in the dimmed overlay. */
    public GuideBuilder setHighlightTarget() {
        this.highlightTarget = true;
        return this;
    }

    /** Corner radius of the hole, in px. */
    public GuideBuilder setHighTargetCorner(int corner) {
        this.corner = corner;
        return this;
    }

    public GuideBuilder addComponent(Component component) {
        components.add(component);
        return this;
    }

    public GuideBuilder setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        this.listener = listener;
        return this;
    }

    public Guide createGuide() {
        return new Guide(this);
    }
}
