// Written by hand in the form that Android view binding generates for res/layout/edit_app_info_layout.xml.
package com.zaltenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import com.zaltenor.R;

/**
 * Keeps edit_app_info_layout's toolbar and icon grid, found once by id under a LinearLayout root.
 */
public final class EditAppInfoLayoutBinding {
  private final LinearLayout rootView;
  public final Toolbar toolbar;
  public final RecyclerView iconList;

  private EditAppInfoLayoutBinding(LinearLayout rootView) {
    this.rootView = rootView;
    this.toolbar = rootView.findViewById(R.id.toolbar);
    this.iconList = rootView.findViewById(R.id.iconList);
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static EditAppInfoLayoutBinding inflate(LayoutInflater inflater) {
    // Inflated with no parent, so the caller has to attach the root, for example with
    // setContentView.
    return bind(inflater.inflate(R.layout.edit_app_info_layout, null, false));
  }

  public static EditAppInfoLayoutBinding bind(View rootView) {
    // The cast throws ClassCastException unless the root is a LinearLayout; an id missing from the
    // layout leaves its field null.
    return new EditAppInfoLayoutBinding((LinearLayout) rootView);
  }
}
