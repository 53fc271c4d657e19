// Written by hand in the form that Android view binding generates for res/layout/splash_screen_view.xml.
package com.zaltenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.zaltenor.R;

/**
 * The splash layout's root and its version text, found once by id.
 */
public final class SplashScreenViewBinding {
  private final FrameLayout rootView;
  public final TextView tvVersion;

  private SplashScreenViewBinding(FrameLayout rootView) {
    this.rootView = rootView;
    this.tvVersion = rootView.findViewById(R.id.tvVersion);
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static SplashScreenViewBinding inflate(LayoutInflater inflater) {
    // Inflated with no parent, so the caller has to attach the root, for example with
    // setContentView.
    return bind(inflater.inflate(R.layout.splash_screen_view, null, false));
  }

  public static SplashScreenViewBinding bind(View rootView) {
    // Throws ClassCastException unless the root is a FrameLayout; a missing tvVersion id leaves
    // the field null.
    return new SplashScreenViewBinding((FrameLayout) rootView);
  }
}
