/*
 * View binding of the login authorize layout, holding eight views found under a LinearLayout root.
 * Only bind builds it. It looks the views up one by one in field order, then either returns a
 * binding whose fields are all non-null or throws a NullPointerException naming the first view it
 * could not find. getRoot returns the root that was passed to bind.
 */
package com.ralsavo.login.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ralsavo.login.R;

public final class FragmentLoginAuthorizeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /** The term link of the licence line. */
  @NonNull
  public final TextView backButton;

  /** The policy link of the licence line. */
  @NonNull
  public final TextView closeButton;

  @NonNull
  public final TextView licenseText;

  @NonNull
  public final TextView license2Text;

  @NonNull
  public final LinearLayout authView;

  @NonNull
  public final TextView authText;

  @NonNull
  public final TextView debugEntrance;

  @NonNull
  public final ProgressBar loadingView;

  private FragmentLoginAuthorizeBinding(@NonNull LinearLayout rootView, @NonNull TextView backButton,
      @NonNull TextView closeButton, @NonNull TextView licenseText, @NonNull TextView license2Text,
      @NonNull LinearLayout authView, @NonNull TextView authText, @NonNull TextView debugEntrance,
      @NonNull ProgressBar loadingView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.closeButton = closeButton;
    this.licenseText = licenseText;
    this.license2Text = license2Text;
    this.authView = authView;
    this.authText = authText;
    this.debugEntrance = debugEntrance;
    this.loadingView = loadingView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginAuthorizeBinding bind(@NonNull View root) {
    // Set to each view's id name just before that view is looked up, so when a lookup fails it
    // already holds the name to report.
    String missingId;
    // A labeled block: every failed lookup breaks out of it, and only the return at its end leaves
    // bind normally, so the throw below runs only when a view is missing.
    missingId: {
      missingId = "backButton";
      TextView backButton = root.findViewById(R.id.backButton);
      if (backButton == null) {
        break missingId;
      }
      missingId = "closeButton";
      TextView closeButton = root.findViewById(R.id.closeButton);
      if (closeButton == null) {
        break missingId;
      }
      missingId = "licenseText";
      TextView licenseText = root.findViewById(R.id.licenseText);
      if (licenseText == null) {
        break missingId;
      }
      missingId = "license2Text";
      TextView license2Text = root.findViewById(R.id.license2Text);
      if (license2Text == null) {
        break missingId;
      }
      // Example: with authView absent, the lookups stop here, missingId stays "authView" and the
      // message reads "Missing required view with ID: authView"; authText and the later views are
      // never searched.
      missingId = "authView";
      LinearLayout authView = root.findViewById(R.id.authView);
      if (authView == null) {
        break missingId;
      }
      missingId = "authText";
      TextView authText = root.findViewById(R.id.authText);
      if (authText == null) {
        break missingId;
      }
      missingId = "debugEntrance";
      TextView debugEntrance = root.findViewById(R.id.debugEntrance);
      if (debugEntrance == null) {
        break missingId;
      }
      missingId = "loadingView";
      ProgressBar loadingView = root.findViewById(R.id.loadingView);
      if (loadingView == null) {
        break missingId;
      }
      // The root itself must be a LinearLayout; a root of any other type fails here with a
      // ClassCastException, after all eight views were found.
      return new FragmentLoginAuthorizeBinding((LinearLayout) root, backButton, closeButton, licenseText,
          license2Text, authView, authText, debugEntrance, loadingView);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
