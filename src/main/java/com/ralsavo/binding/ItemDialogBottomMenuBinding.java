/*
 * Wraps a single-TextView row layout and exposes both the root and the child with id content.
 * inflate is the only path to the constructor and throws if content cannot be found.
 */
package com.ralsavo.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralsavo.R;

public final class ItemDialogBottomMenuBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView content;

    private ItemDialogBottomMenuBinding(@NonNull TextView rootView, @NonNull TextView content) {
        this.rootView = rootView;
        this.content = content;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemDialogBottomMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
        boolean attachToParent = false;
        View rootView = inflater.inflate(R.layout.sing_item_dialog_bottom_menu, parent, attachToParent);
        String id;
        missingId:
        {
            // findViewById also matches the view it is called on, so if the root TextView itself
            // carries this id, content and rootView refer to the same object.
            TextView content = rootView.findViewById(R.id.content);
            if (content != null) {
                // The cast requires the layout's root element to be a TextView.
                return new ItemDialogBottomMenuBinding((TextView) rootView, content);
            } else {
                id = "content";
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(id));
    }
}
