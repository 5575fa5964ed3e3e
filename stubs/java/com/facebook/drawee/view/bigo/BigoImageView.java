/*
 * Stand-in for BigoImageView of Bigo's fork of Fresco (com.facebook.drawee.view.bigo), which no
 * registry serves. Written from the app's calls (component/fresco KImageView and KAvatar, the ui
 * dialogs' pictures): a plain Fresco GenericDraweeView (hierarchy, controller) that also reports its
 * laid-out size and, like Fresco's SimpleDraweeView, loads an image URI through a new controller.
 */
package com.facebook.drawee.view.bigo;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.GenericDraweeView;

public class BigoImageView extends GenericDraweeView {

    public BigoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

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

    @Override
    public void setImageURI(Uri uri) {
        setController(Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setOldController(getController())
                .build());
    }

    public void setImageURI(String uriString) {
        setImageURI(uriString != null ? Uri.parse(uriString) : null);
    }
}
