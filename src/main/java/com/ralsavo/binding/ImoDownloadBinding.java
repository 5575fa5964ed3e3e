/*
 * Binds the four views of the sing_imo_download layout into final fields and checks each lookup,
 * so a binding exists only when all four are present. inflate is the sole way to create one: it
 * builds the tree, finds the views in a fixed order and throws, naming the first missing id.
 */
package com.ralsavo.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ralsavo.R;

public final class ImoDownloadBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView downloadTip;

    @NonNull
    public final TextView downloadView;

    @NonNull
    public final ImageView imoLogo;

    @NonNull
    public final TextView imoTitle;

    private ImoDownloadBinding(@NonNull ConstraintLayout rootView, @NonNull TextView downloadTip,
                               @NonNull TextView downloadView, @NonNull ImageView imoLogo,
                               @NonNull TextView imoTitle) {
        this.rootView = rootView;
        this.downloadTip = downloadTip;
        this.downloadView = downloadView;
        this.imoLogo = imoLogo;
        this.imoTitle = imoTitle;
    }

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
    public static ImoDownloadBinding inflate(@NonNull LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.sing_imo_download, null, false);
        String id;
        // Lookups stop at the first null. If imoLogo is missing, imoTitle is never searched and
        // the exception reads "Missing required view with ID: imoLogo".
        missingId:
        {
            TextView downloadTip = rootView.findViewById(R.id.downloadTip);
            if (downloadTip != null) {
                TextView downloadView = rootView.findViewById(R.id.downloadView);
                if (downloadView != null) {
                    ImageView imoLogo = rootView.findViewById(R.id.imoLogo);
                    if (imoLogo != null) {
                        TextView imoTitle = rootView.findViewById(R.id.imoTitle);
                        if (imoTitle != null) {
                            // The cast throws ClassCastException if the layout's root is not a
                            // ConstraintLayout.
                            return new ImoDownloadBinding((ConstraintLayout) rootView, downloadTip,
                                    downloadView, imoLogo,
                                    imoTitle);
                        } else {
                            id = "imoTitle";
                        }
                    } else {
                        id = "imoLogo";
                    }
                } else {
                    id = "downloadView";
                }
            } else {
                id = "downloadTip";
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(id));
    }
}
