// Written by hand in the form that Android view binding generates for res/layout/activity_main.xml.
package com.zaltenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.zaltenor.R;

/**
 * Keeps activity_main's views, found once by id, so MainActivity reads fields instead of searching
 * the view tree again.
 */
public final class ActivityMainBinding {
  private final DrawerLayout rootView;
  public final DrawerLayout drawerLayout;
  public final Toolbar toolbar;
  public final FrameLayout container;
  public final RecyclerView sideMenuList;

  /**
   * findViewById also matches the view it is called on, so drawerLayout is the root itself when
   * the root carries that id; an id missing from the layout leaves its field null.
   */
  private ActivityMainBinding(DrawerLayout rootView) {
    this.rootView = rootView;
    this.drawerLayout = rootView.findViewById(R.id.drawerLayout);
    this.toolbar = rootView.findViewById(R.id.toolbar);
    this.container = rootView.findViewById(R.id.container);
    this.sideMenuList = rootView.findViewById(R.id.sideMenuList);
  }

  public DrawerLayout getRoot() {
    return rootView;
  }

  public static ActivityMainBinding inflate(LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.activity_main, null, false));
  }

  public static ActivityMainBinding bind(View rootView) {
    // The cast throws ClassCastException unless the layout's root is a DrawerLayout.
    return new ActivityMainBinding((DrawerLayout) rootView);
  }
}
