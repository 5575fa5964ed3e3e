/*
 * Stand-in for BigoImageView of Bigo's fork of Fresco (com.facebook.drawee.view.bigo), which no
 * registry serves. Written from the app's calls (component/fresco KImageView and KAvatar): a plain
 * Fresco GenericDraweeView (hierarchy, controller) that also reports its laid-out size.
 */
package com.facebook.drawee.view.bigo;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.GenericDraweeView;

public class BigoImageView extends GenericDraweeView {

    public BigoImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Shows a drawable resource as the final image through the hierarchy (its rounding applies); no request is made. */
    public void setActualImageResource(int resourceId) {
        setController(null);
        getHierarchy().setImage(getContext().getDrawable(resourceId), 1f, true);
    }

    public int getViewWidth() {
        return getWidth();
    }

    public int getViewHeight() {
        return getHeight();
    }
}
