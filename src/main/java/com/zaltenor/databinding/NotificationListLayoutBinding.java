// Written by hand in the form that Android view binding generates for res/layout/notification_list_layout.xml.
package com.zaltenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.zaltenor.R;

/**
 * One FrameLayout holds the list together with two ProgressBars (loadingLayout and
 * loadmoreLoadingView), a no-data text, an error block and a try-again text.
 */
public final class NotificationListLayoutBinding {
  private final FrameLayout rootView;
  public final TextView tvTryagain;
  public final LinearLayout errorLayout;
  public final RecyclerView list;
  public final ProgressBar loadingLayout;
  public final TextView noDataLayout;
  public final ProgressBar loadmoreLoadingView;

  /**
   * Each field is looked up once here; findViewById returns null for an id the layout lacks, so a
   * renamed id appears as a null field later rather than failing here.
   */
  private NotificationListLayoutBinding(FrameLayout rootView) {
    this.rootView = rootView;
    this.tvTryagain = rootView.findViewById(R.id.tvTryagain);
    this.errorLayout = rootView.findViewById(R.id.errorLayout);
    this.list = rootView.findViewById(R.id.list);
    this.loadingLayout = rootView.findViewById(R.id.loadingLayout);
    this.noDataLayout = rootView.findViewById(R.id.noDataLayout);
    this.loadmoreLoadingView = rootView.findViewById(R.id.loadmoreLoadingView);
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static NotificationListLayoutBinding inflate(LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.notification_list_layout, null, false));
  }

  public static NotificationListLayoutBinding bind(View rootView) {
    // Throws ClassCastException unless the root is a FrameLayout.
    return new NotificationListLayoutBinding((FrameLayout) rootView);
  }
}
