// Written by hand in the form that Android view binding generates for res/layout/loading_fragment.xml.
package com.zaltenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import com.zaltenor.R;

/**
 * The layout holds only a ProgressBar as its root, so there are no child fields to look up.
 */
public final class LoadingFragmentBinding {
  private final ProgressBar rootView;

  private LoadingFragmentBinding(ProgressBar rootView) {
    this.rootView = rootView;
  }

  public ProgressBar getRoot() {
    return rootView;
  }

  public static LoadingFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params; the view is added to it only when attachToParent is true.
    View root = inflater.inflate(R.layout.loading_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LoadingFragmentBinding bind(View rootView) {
    // Throws ClassCastException unless the root is a ProgressBar.
    return new LoadingFragmentBinding((ProgressBar) rootView);
  }
}
