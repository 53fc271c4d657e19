// Written by hand in the form that Android view binding generates for res/layout/side_menu_item.xml.
package com.zaltenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.zaltenor.R;

/**
 * One side-menu row: the root, an inner container and the title text, each found once by id.
 */
public final class SideMenuItemBinding {
  private final LinearLayout rootView;
  public final LinearLayout sideMenuItemContainer;
  public final TextView tvItemTitle;

  private SideMenuItemBinding(LinearLayout rootView) {
    this.rootView = rootView;
    // sideMenuItemContainer may be the root itself, since findViewById also matches the view it is
    // called on.
    this.sideMenuItemContainer = rootView.findViewById(R.id.sideMenuItemContainer);
    this.tvItemTitle = rootView.findViewById(R.id.tvItemTitle);
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static SideMenuItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params; the view is added only when attachToParent is true, which
    // a RecyclerView adapter must pass as false.
    View root = inflater.inflate(R.layout.side_menu_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SideMenuItemBinding bind(View rootView) {
    return new SideMenuItemBinding((LinearLayout) rootView);
  }
}
