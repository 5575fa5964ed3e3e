/*
 * Binds the sing_layout_dialog_bottom_menu layout: a LinearLayout root holding a cancel text, a
 * RecyclerView list, a hint view and a title. inflate creates the tree without a parent and
 * resolves the four children in a fixed order. It constructs the binding only when all four exist;
 * otherwise it throws with the first missing id.
 */
package com.ralsavo.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ralsavo.R;

public final class LayoutDialogBottomMenuBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView cancelBtn;

    @NonNull
    public final RecyclerView contentList;

    /**
     * Typed as plain View, so only View methods are available without a cast. Its resource id is
     * hintTitleV.
     */
    @NonNull
    public final View hintTitleView;

    @NonNull
    public final TextView titleTv;

    private LayoutDialogBottomMenuBinding(@NonNull LinearLayout rootView, @NonNull TextView cancelBtn,
                                          @NonNull RecyclerView contentList, @NonNull View hintTitleView,
                                          @NonNull TextView titleTv) {
        this.rootView = rootView;
        this.cancelBtn = cancelBtn;
        this.contentList = contentList;
        this.hintTitleView = hintTitleView;
        this.titleTv = titleTv;
    }

    /**
     * Same object as getRoot, typed as LinearLayout.
     */
    @NonNull
    public LinearLayout getRootLayout() {
        return rootView;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutDialogBottomMenuBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses a null parent and does not attach, so the caller must add the root to a container
        // and provide its layout parameters.
        View rootView = inflater.inflate(R.layout.sing_layout_dialog_bottom_menu, null, false);
        String id;
        missingId:
        {
            TextView cancelBtn = rootView.findViewById(R.id.cancelBtn);
            if (cancelBtn != null) {
                RecyclerView contentList = rootView.findViewById(R.id.contentList);
                if (contentList != null) {
                    View hintTitleView = rootView.findViewById(R.id.hintTitleV);
                    if (hintTitleView != null) {
                        TextView titleTv = rootView.findViewById(R.id.titleTv);
                        if (titleTv != null) {
                            return new LayoutDialogBottomMenuBinding((LinearLayout) rootView, cancelBtn,
                                    contentList, hintTitleView,
                                    titleTv);
                        } else {
                            id = "titleTv";
                        }
                    } else {
                        // The message uses the resource name hintTitleV rather than the field name
                        // hintTitleView, so search the layout for this string.
                        id = "hintTitleV";
                    }
                } else {
                    id = "contentList";
                }
            } else {
                id = "cancelBtn";
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(id));
    }
}
