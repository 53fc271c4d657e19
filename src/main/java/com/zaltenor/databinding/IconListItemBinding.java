// Written by hand in the form that Android view binding generates for res/layout/icon_list_item.xml.
package com.zaltenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.zaltenor.R;

/**
 * One grid cell of the icon list: its image and its alias label, found once by id.
 */
public final class IconListItemBinding {
  private final LinearLayout rootView;
  public final ImageView ivIcon;
  public final TextView tvAliasName;

  private IconListItemBinding(LinearLayout rootView) {
    this.rootView = rootView;
    this.ivIcon = rootView.findViewById(R.id.ivIcon);
    this.tvAliasName = rootView.findViewById(R.id.tvAliasName);
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static IconListItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while the view stays unattached unless attachToParent is
    // true; a RecyclerView adapter must pass false, because the list adds its rows itself.
    View root = inflater.inflate(R.layout.icon_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static IconListItemBinding bind(View rootView) {
    // Throws ClassCastException unless the root is a LinearLayout.
    return new IconListItemBinding((LinearLayout) rootView);
  }
}
