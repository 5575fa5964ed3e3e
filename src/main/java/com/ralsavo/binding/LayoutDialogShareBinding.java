/*
 * Binds the ten children of the sing_layout_dialog_share layout under a FrameLayout root,
 * including a KImageView cover. inflate builds the tree without a parent, resolves each child in a
 * fixed order through nested null checks and only then calls the private constructor. The first
 * absent id stops the search and becomes the text of a NullPointerException, so a partly bound
 * instance never exists.
 */
package com.ralsavo.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ralsavo.R;
import com.ralsavo.component.fresco.KImageView;

/**
 * Instances hold only the root and the ten views found at inflate time. Nothing is resolved again
 * later, so if a child is replaced in the tree, the old reference stays here.
 */
public final class LayoutDialogShareBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final View backgroundView;

    @NonNull
    public final ImageView closeBtn;

    @NonNull
    public final TextView confirmBtn;

    @NonNull
    public final View contentView;

    /**
     * Declared as KImageView. findViewById's generic result is cast at assignment, so a layout
     * that uses another view class under coverImage fails with ClassCastException during inflate.
     */
    @NonNull
    public final KImageView coverImage;

    @NonNull
    public final TextView durationTv;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final TextView singerNameTv;

    @NonNull
    public final TextView songTv;

    @NonNull
    public final TextView titleTv;

    /**
     * Takes the views in the order inflate finds them. Adding a view means updating the field
     * list, this signature, the lookup chain and the constructor call at the end of inflate
     * together.
     */
    private LayoutDialogShareBinding(@NonNull FrameLayout rootView, @NonNull View backgroundView,
                                     @NonNull ImageView closeBtn, @NonNull TextView confirmBtn,
                                     @NonNull View contentView, @NonNull KImageView coverImage,
                                     @NonNull TextView durationTv, @NonNull ImageView imageView,
                                     @NonNull TextView singerNameTv, @NonNull TextView songTv,
                                     @NonNull TextView titleTv) {
        this.rootView = rootView;
        this.backgroundView = backgroundView;
        this.closeBtn = closeBtn;
        this.confirmBtn = confirmBtn;
        this.contentView = contentView;
        this.coverImage = coverImage;
        this.durationTv = durationTv;
        this.imageView = imageView;
        this.singerNameTv = singerNameTv;
        this.songTv = songTv;
        this.titleTv = titleTv;
    }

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
    public static LayoutDialogShareBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated with a null parent and not attached; the caller places getRoot() in a
        // container.
        View rootView = inflater.inflate(R.layout.sing_layout_dialog_share, null, false);
        String id;
        // There are ten nested checks. For example, if durationTv is absent, the lookups for
        // imageView, singerNameTv, songTv and titleTv are skipped and id is set to "durationTv".
        missingId:
        {
            View backgroundView = rootView.findViewById(R.id.backgroundView);
            if (backgroundView != null) {
                ImageView closeBtn = rootView.findViewById(R.id.closeBtn);
                if (closeBtn != null) {
                    TextView confirmBtn = rootView.findViewById(R.id.confirmBtn);
                    if (confirmBtn != null) {
                        View contentView = rootView.findViewById(R.id.contentView);
                        if (contentView != null) {
                            KImageView coverImage = rootView.findViewById(R.id.coverImage);
                            if (coverImage != null) {
                                TextView durationTv = rootView.findViewById(R.id.durationTv);
                                if (durationTv != null) {
                                    // imageView and coverImage are separate required children, and
                                    // only coverImage is a KImageView.
                                    ImageView imageView = rootView.findViewById(R.id.imageView);
                                    if (imageView != null) {
                                        TextView singerNameTv = rootView.findViewById(R.id.singerNameTv);
                                        if (singerNameTv != null) {
                                            TextView songTv = rootView.findViewById(R.id.songTv);
                                            if (songTv != null) {
                                                TextView titleTv = rootView.findViewById(R.id.titleTv);
                                                if (titleTv != null) {
                                                    // The root cast requires the layout's top element to
                                                    // be a FrameLayout.
                                                    return new LayoutDialogShareBinding((FrameLayout) rootView, backgroundView,
                                                            closeBtn, confirmBtn,
                                                            contentView, coverImage,
                                                            durationTv, imageView,
                                                            singerNameTv, songTv,
                                                            titleTv);
                                                } else {
                                                    id = "titleTv";
                                                }
                                            } else {
                                                id = "songTv";
                                            }
                                        } else {
                                            id = "singerNameTv";
                                        }
                                    } else {
                                        id = "imageView";
                                    }
                                } else {
                                    id = "durationTv";
                                }
                            } else {
                                id = "coverImage";
                            }
                        } else {
                            id = "contentView";
                        }
                    } else {
                        id = "confirmBtn";
                    }
                } else {
                    id = "closeBtn";
                }
            } else {
                id = "backgroundView";
            }
        }
        // The message is the fixed prefix plus the resource name chosen in the failing branch.
        throw new NullPointerException("Missing required view with ID: ".concat(id));
    }
}
