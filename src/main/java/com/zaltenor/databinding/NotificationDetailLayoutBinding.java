// Written by hand in the form that Android view binding generates for res/layout/notification_detail_layout.xml.
package com.zaltenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.zaltenor.R;

/**
 * The detail screen's three texts (date, hour and message), found once by id under a LinearLayout
 * root.
 */
public final class NotificationDetailLayoutBinding {
  private final LinearLayout rootView;
  public final TextView tvDate;
  public final TextView tvHour;
  public final TextView tvMessage;

  private NotificationDetailLayoutBinding(LinearLayout rootView) {
    this.rootView = rootView;
    this.tvDate = rootView.findViewById(R.id.tvDate);
    this.tvHour = rootView.findViewById(R.id.tvHour);
    this.tvMessage = rootView.findViewById(R.id.tvMessage);
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static NotificationDetailLayoutBinding inflate(LayoutInflater inflater) {
    // Inflated with no parent, so the caller has to attach the root, for example with
    // setContentView.
    return bind(inflater.inflate(R.layout.notification_detail_layout, null, false));
  }

  public static NotificationDetailLayoutBinding bind(View rootView) {
    // Throws ClassCastException unless the root is a LinearLayout; an id missing from the layout
    // leaves its field null.
    return new NotificationDetailLayoutBinding((LinearLayout) rootView);
  }
}
