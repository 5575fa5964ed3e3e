/*
 * Holds typed references to the views of the sing_dialog_base layout so callers can reach them
 * without repeated lookups. The static inflate method builds the view tree and looks up each
 * required child by id in a fixed order. It constructs the binding only when every lookup
 * succeeds; otherwise it throws, naming the first absent id. The constructor is private, so
 * inflate is the only way to get an instance, and every field is final once set.
 */
package com.ralsavo.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ralsavo.R;

/**
 * Every public field is non-null after construction because inflate checks each lookup before
 * calling the constructor. The binding never queries the tree again, so a child replaced later is
 * not reflected here.
 */
public final class DialogBaseBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatButton cancelBtn;

    @NonNull
    public final ImageView closeBtn;

    @NonNull
    public final AppCompatButton confirmBtn;

    @NonNull
    public final LinearLayout contentContainer;

    @NonNull
    public final TextView contentTv1;

    @NonNull
    public final TextView contentTv2;

    @NonNull
    public final FrameLayout richContent;

    @NonNull
    public final TextView titleTv;

    /**
     * Stores views that inflate has already checked and performs no checks of its own, so any new
     * caller must guarantee non-null arguments.
     */
    private DialogBaseBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton cancelBtn,
                              @NonNull ImageView closeBtn, @NonNull AppCompatButton confirmBtn,
                              @NonNull LinearLayout contentContainer, @NonNull TextView contentTv1,
                              @NonNull TextView contentTv2, @NonNull FrameLayout richContent,
                              @NonNull TextView titleTv) {
        this.rootView = rootView;
        this.cancelBtn = cancelBtn;
        this.closeBtn = closeBtn;
        this.confirmBtn = confirmBtn;
        this.contentContainer = contentContainer;
        this.contentTv1 = contentTv1;
        this.contentTv2 = contentTv2;
        this.richContent = richContent;
        this.titleTv = titleTv;
    }

    /**
     * Returns the same object as getRoot but typed as ConstraintLayout, which spares callers a
     * cast.
     */
    @NonNull
    public ConstraintLayout getRootLayout() {
        return rootView;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
        boolean attachToParent = false;
        View rootView = inflater.inflate(R.layout.sing_dialog_base, parent, attachToParent);
        String id;
        // Each nested check runs only if the previous view was found, so id ends up holding the
        // resource name of the first missing view in this order. For example, if cancelBtn is
        // present but closeBtn is absent, id becomes "closeBtn" and the later ids are never looked
        // up.
        missingId:
        {
            AppCompatButton cancelBtn = rootView.findViewById(R.id.cancelBtn);
            if (cancelBtn != null) {
                ImageView closeBtn = rootView.findViewById(R.id.closeBtn);
                if (closeBtn != null) {
                    AppCompatButton confirmBtn = rootView.findViewById(R.id.confirmBtn);
                    if (confirmBtn != null) {
                        // The field is named contentContainer but the resource id is
                        // singContentCon, and the error message uses the resource name.
                        LinearLayout contentContainer = rootView.findViewById(R.id.singContentCon);
                        if (contentContainer != null) {
                            TextView contentTv1 = rootView.findViewById(R.id.singContentTv1);
                            if (contentTv1 != null) {
                                TextView contentTv2 = rootView.findViewById(R.id.singContentTv2);
                                if (contentTv2 != null) {
                                    FrameLayout richContent = rootView.findViewById(R.id.singRichContent);
                                    if (richContent != null) {
                                        TextView titleTv = rootView.findViewById(R.id.singTitleTv);
                                        if (titleTv != null) {
                                            // Reached only when all eight lookups returned
                                            // non-null. The cast throws ClassCastException if the
                                            // layout's root element is not a ConstraintLayout.
                                            return new DialogBaseBinding((ConstraintLayout) rootView, cancelBtn,
                                                    closeBtn, confirmBtn,
                                                    contentContainer, contentTv1,
                                                    contentTv2, richContent,
                                                    titleTv);
                                        } else {
                                            id = "singTitleTv";
                                        }
                                    } else {
                                        id = "singRichContent";
                                    }
                                } else {
                                    id = "singContentTv2";
                                }
                            } else {
                                id = "singContentTv1";
                            }
                        } else {
                            id = "singContentCon";
                        }
                    } else {
                        id = "confirmBtn";
                    }
                } else {
                    id = "closeBtn";
                }
            } else {
                id = "cancelBtn";
            }
        }
        // Any path that leaves the block without returning has set id, so the message always names
        // exactly one view.
        throw new NullPointerException("Missing required view with ID: ".concat(id));
    }
}
