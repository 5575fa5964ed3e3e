package com.ralsavo.produce.databinding;

import android.view.View;

/** The produce bindings' view lookup: a view of the layout, or a NullPointerException naming the missing id. */
final class Views {
    private Views() {
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T need(View root, int id, String name) {
        View view = root.getId() == id ? root : root.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + name);
        }
        return (T) view;
    }
}
