/*
 * Stand-in for Component of the guideview library (com.binioter:guideview, served by JitPack
 * only). Written from the app's calls (ui/guide/FollowGuideView): the view a guide shows beside
 * its target, with where it sits.
 */
package com.binioter.guideview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface Component {
    /** Above the target: the view's bottom edge on the target's top edge. */
    int ANCHOR_TOP = 2;

    View getView(LayoutInflater inflater, ViewGroup parent);

    /** ANCHOR_TOP, or any other value for below the target (the view's top on its bottom). */
    int getAnchor();

    /** Moves the view right of the target's left edge, in px. */
    int getXOffset();

    /** Moves the view down from where the anchor puts it, in px. */
    int getYOffset();
}
