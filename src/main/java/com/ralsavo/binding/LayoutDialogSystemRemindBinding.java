/*
 * Binds the sing_layout_dialog_system_remind layout: a FrameLayout root with buttons, text, hint
 * views, an icon, a feedback container and one nested child binding. inflate creates the tree
 * without a parent and resolves twelve entries in a fixed order. One of them, rankingContentView,
 * is not stored directly; it is passed to TipContentBinding.bind and the resulting binding is kept
 * instead. Construction happens only after every lookup succeeds, and the first missing id is
 * reported through a NullPointerException.
 */
package com.ralsavo.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ralsavo.R;

/**
 * Holds a FrameLayout root and twelve final references fixed at inflate time. There is no bind
 * method here, so inflate is the only entry point.
 */
public final class LayoutDialogSystemRemindBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView cancelBtn;

    @NonNull
    public final ImageView closeBtn;

    @NonNull
    public final TextView confirmBtn;

    @NonNull
    public final TextView contentTv;

    /**
     * Plain View reference. The hintCancelView and hintConfirmView fields below use the resource
     * ids hintCancelV and hintConfirmV.
     */
    @NonNull
    public final View contentVHint;

    @NonNull
    public final View hintCancelView;

    @NonNull
    public final View hintConfirmView;

    @NonNull
    public final ImageView iconIv;

    /**
     * Resolved from the resource id lvFeedback, so the field name and the layout id differ.
     */
    @NonNull
    public final LinearLayout feedbackList;

    /**
     * A child binding, not a view. It is built from the view with id rankingContentView, and that
     * layout's own fields are reached through this object.
     */
    @NonNull
    public final TipContentBinding rankingContent;

    @NonNull
    public final TextView titleTv;

    @NonNull
    public final TextView tvFeedback;

    /**
     * Parameter order follows the lookup order in inflate. The constructor call must list its
     * arguments in exactly this order, because several share a type and a swap would still
     * compile.
     */
    private LayoutDialogSystemRemindBinding(@NonNull FrameLayout rootView, @NonNull TextView cancelBtn,
                                            @NonNull ImageView closeBtn, @NonNull TextView confirmBtn,
                                            @NonNull TextView contentTv, @NonNull View contentVHint,
                                            @NonNull View hintCancelView, @NonNull View hintConfirmView,
                                            @NonNull ImageView iconIv, @NonNull LinearLayout feedbackList,
                                            @NonNull TipContentBinding rankingContent,
                                            @NonNull TextView titleTv, @NonNull TextView tvFeedback) {
        this.rootView = rootView;
        this.cancelBtn = cancelBtn;
        this.closeBtn = closeBtn;
        this.confirmBtn = confirmBtn;
        this.contentTv = contentTv;
        this.contentVHint = contentVHint;
        this.hintCancelView = hintCancelView;
        this.hintConfirmView = hintConfirmView;
        this.iconIv = iconIv;
        this.feedbackList = feedbackList;
        this.rankingContent = rankingContent;
        this.titleTv = titleTv;
        this.tvFeedback = tvFeedback;
    }

    /**
     * Same object as getRoot, typed as FrameLayout.
     */
    @NonNull
    public FrameLayout getRootLayout() {
        return rootView;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutDialogSystemRemindBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent and does not attach; the caller adds the root to a container.
        View rootView = inflater.inflate(R.layout.sing_layout_dialog_system_remind, null, false);
        String id;
        // The first null ends the search. For example, a layout without lvFeedback sets id to
        // "lvFeedback", and rankingContentView, titleTv and tvFeedback are never looked up.
        missingId:
        {
            TextView cancelBtn = rootView.findViewById(R.id.cancelBtn);
            if (cancelBtn != null) {
                ImageView closeBtn = rootView.findViewById(R.id.closeBtn);
                if (closeBtn != null) {
                    TextView confirmBtn = rootView.findViewById(R.id.confirmBtn);
                    if (confirmBtn != null) {
                        TextView contentTv = rootView.findViewById(R.id.contentTv);
                        if (contentTv != null) {
                            View contentVHint = rootView.findViewById(R.id.contentVHint);
                            if (contentVHint != null) {
                                View hintCancelView = rootView.findViewById(R.id.hintCancelV);
                                if (hintCancelView != null) {
                                    View hintConfirmView = rootView.findViewById(R.id.hintConfirmV);
                                    if (hintConfirmView != null) {
                                        ImageView iconIv = rootView.findViewById(R.id.iconIv);
                                        if (iconIv != null) {
                                            LinearLayout feedbackList = rootView.findViewById(R.id.lvFeedback);
                                            if (feedbackList != null) {
                                                View rankingContentView = rootView.findViewById(R.id.rankingContentView);
                                                if (rankingContentView != null) {
                                                    // Runs before titleTv and tvFeedback are checked, so
                                                    // TipContentBinding.bind is called even when a later
                                                    // lookup then fails. Any exception it throws
                                                    // propagates out of inflate in place of the
                                                    // missing-id message.
                                                    TipContentBinding rankingContent = TipContentBinding.bind(rankingContentView);
                                                    TextView titleTv = rootView.findViewById(R.id.titleTv);
                                                    if (titleTv != null) {
                                                        TextView tvFeedback = rootView.findViewById(R.id.tvFeedback);
                                                        if (tvFeedback != null) {
                                                            // The FrameLayout cast requires that element to be
                                                            // the layout root.
                                                            return new LayoutDialogSystemRemindBinding((FrameLayout) rootView, cancelBtn,
                                                                    closeBtn, confirmBtn,
                                                                    contentTv, contentVHint,
                                                                    hintCancelView, hintConfirmView,
                                                                    iconIv, feedbackList,
                                                                    rankingContent, titleTv,
                                                                    tvFeedback);
                                                        } else {
                                                            id = "tvFeedback";
                                                        }
                                                    } else {
                                                        id = "titleTv";
                                                    }
                                                } else {
                                                    // Reports the id of the included view, not the field
                                                    // name rankingContent.
                                                    id = "rankingContentView";
                                                }
                                            } else {
                                                id = "lvFeedback";
                                            }
                                        } else {
                                            id = "iconIv";
                                        }
                                    } else {
                                        id = "hintConfirmV";
                                    }
                                } else {
                                    id = "hintCancelV";
                                }
                            } else {
                                id = "contentVHint";
                            }
                        } else {
                            id = "contentTv";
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
        // Reached from every else branch, and the message names exactly one id.
        throw new NullPointerException("Missing required view with ID: ".concat(id));
    }
}
