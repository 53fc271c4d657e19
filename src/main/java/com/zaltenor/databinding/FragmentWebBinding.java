// Written by hand in the form that Android view binding generates for res/layout/fragment_web.xml.
package com.zaltenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.zaltenor.R;

public final class FragmentWebBinding {
  private final WebView rootView;
  public final WebView webView;

  /**
   * The layout is a single WebView, and findViewById also matches the view it is called on, so
   * webView is the root itself when the root carries that id.
   */
  private FragmentWebBinding(WebView rootView) {
    this.rootView = rootView;
    this.webView = rootView.findViewById(R.id.webView);
  }

  public WebView getRoot() {
    return rootView;
  }

  public static FragmentWebBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The parent supplies the root's layout params, but the view is added to it only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentWebBinding bind(View rootView) {
    // Throws ClassCastException unless the root is a WebView.
    return new FragmentWebBinding((WebView) rootView);
  }
}
