/*
 * Binds the sing_activity_web layout: a ConstraintLayout root holding a toolbar, two progress
 * bars, a separator, a background image, a BridgeWebView and an included network-error block.
 * inflate builds the tree without a parent and checks each id in order. The included block is
 * wrapped by RefreshButtonBinding.bind as soon as it is found, and the binding is constructed only
 * when every remaining lookup succeeds.
 */
package com.ralsavo.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ralsavo.R;
import com.ralsavo.ui.web.BridgeWebView;
import com.ralsavo.ui.widget.GeneralToolbar;

public final class WebActivityBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Child binding for the view with resource id layout_network_error. Its views are reached
     * through this object rather than through fields here.
     */
    @NonNull
    public final RefreshButtonBinding layoutNetworkError;

    /**
     * pbLoadProgress and rankProgress are two separate ProgressBar children, and both are
     * required.
     */
    @NonNull
    public final ProgressBar pbLoadProgress;

    @NonNull
    public final ProgressBar rankProgress;

    @NonNull
    public final View separateView;

    @NonNull
    public final GeneralToolbar toolbar;

    @NonNull
    public final ImageView webBgView;

    /**
     * Typed as BridgeWebView, so a layout that uses a plain WebView under this id fails the cast
     * during inflate.
     */
    @NonNull
    public final BridgeWebView webView;

    private WebActivityBinding(@NonNull ConstraintLayout rootView, @NonNull RefreshButtonBinding layoutNetworkError,
                               @NonNull ProgressBar pbLoadProgress, @NonNull ProgressBar rankProgress,
                               @NonNull View separateView, @NonNull GeneralToolbar toolbar,
                               @NonNull ImageView webBgView, @NonNull BridgeWebView webView) {
        this.rootView = rootView;
        this.layoutNetworkError = layoutNetworkError;
        this.pbLoadProgress = pbLoadProgress;
        this.rankProgress = rankProgress;
        this.separateView = separateView;
        this.toolbar = toolbar;
        this.webBgView = webBgView;
        this.webView = webView;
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
    public static WebActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated detached with a null parent; the caller places getRoot() itself.
        View rootView = inflater.inflate(R.layout.sing_activity_web, null, false);
        String id;
        missingId:
        {
            View layoutNetworkErrorView = rootView.findViewById(R.id.layout_network_error);
            RefreshButtonBinding layoutNetworkError;
            if (layoutNetworkErrorView != null) {
                // bind runs before the later lookups, so it is called even if, say, toolbar turns
                // out to be missing. An exception from bind ends inflate before any missing-id
                // message.
                layoutNetworkError = RefreshButtonBinding.bind(layoutNetworkErrorView);
                ProgressBar pbLoadProgress = rootView.findViewById(R.id.pbLoadProgress);
                if (pbLoadProgress != null) {
                    ProgressBar rankProgress = rootView.findViewById(R.id.rankProgress);
                    if (rankProgress != null) {
                        View separateView = rootView.findViewById(R.id.separateView);
                        if (separateView != null) {
                            GeneralToolbar toolbar = rootView.findViewById(R.id.toolbar);
                            if (toolbar != null) {
                                ImageView webBgView = rootView.findViewById(R.id.webBgView);
                                if (webBgView != null) {
                                    BridgeWebView webView = rootView.findViewById(R.id.webView);
                                    if (webView != null) {
                                        // Reached only after all seven entries resolve. The cast
                                        // requires a ConstraintLayout root.
                                        return new WebActivityBinding((ConstraintLayout) rootView, layoutNetworkError,
                                                pbLoadProgress, rankProgress,
                                                separateView, toolbar,
                                                webBgView, webView);
                                    } else {
                                        id = "webView";
                                    }
                                } else {
                                    id = "webBgView";
                                }
                            } else {
                                id = "toolbar";
                            }
                        } else {
                            id = "separateView";
                        }
                    } else {
                        id = "rankProgress";
                    }
                } else {
                    id = "pbLoadProgress";
                }
            } else {
                id = "layoutNetworkError";
            }
        }
        // The message carries the label set in the branch that failed, for example "Missing
        // required view with ID: webView".
        throw new NullPointerException("Missing required view with ID: ".concat(id));
    }
}
