/*
 * Holds typed references to the views of the activity_main layout, so MainActivity can set text
 * and listeners without looking views up itself. Both inflate methods inflate the layout and hand
 * the root to bind. bind looks up every required id in a fixed order and builds the binding only
 * if all of them are found; otherwise it throws an exception naming the first id that is missing.
 * getRoot returns the root view, which MainActivity passes to setContentView.
 */
package com.solravo.gnssserver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solravo.gnssserver.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * The layout root, cast in bind, so the layout's top element must be a RelativeLayout or bind
   * throws ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView altitude;

  /**
   * The only Button in the layout; MainActivity attaches its debounced click listener here.
   */
  @NonNull
  public final Button btnHide;

  @NonNull
  public final TextView diffAge;

  @NonNull
  public final TextView hrms;

  @NonNull
  public final TextView latitude;

  /**
   * Containers in the layout; they are still looked up, so bind fails if any one of them is
   * absent.
   */
  @NonNull
  public final LinearLayout layout1;

  @NonNull
  public final LinearLayout layout2;

  @NonNull
  public final LinearLayout layout3;

  @NonNull
  public final LinearLayout layout4;

  @NonNull
  public final LinearLayout layout5;

  @NonNull
  public final LinearLayout layout6;

  @NonNull
  public final TextView longitude;

  @NonNull
  public final TextView satelliteSolutionNumber;

  @NonNull
  public final TextView satelliteTrackNumber;

  @NonNull
  public final TextView solutionState;

  @NonNull
  public final TextView undulation;

  @NonNull
  public final TextView utcDateTime;

  @NonNull
  public final TextView vrms;

  /**
   * Private constructor, so instances come only from bind, after every view has been found.
   */
  private ActivityMainBinding(@NonNull RelativeLayout rootView, @NonNull TextView altitude,
      @NonNull Button btnHide, @NonNull TextView diffAge, @NonNull TextView hrms,
      @NonNull TextView latitude, @NonNull LinearLayout layout1, @NonNull LinearLayout layout2,
      @NonNull LinearLayout layout3, @NonNull LinearLayout layout4, @NonNull LinearLayout layout5,
      @NonNull LinearLayout layout6, @NonNull TextView longitude,
      @NonNull TextView satelliteSolutionNumber, @NonNull TextView satelliteTrackNumber,
      @NonNull TextView solutionState, @NonNull TextView undulation, @NonNull TextView utcDateTime,
      @NonNull TextView vrms) {
    this.rootView = rootView;
    this.altitude = altitude;
    this.btnHide = btnHide;
    this.diffAge = diffAge;
    this.hrms = hrms;
    this.latitude = latitude;
    this.layout1 = layout1;
    this.layout2 = layout2;
    this.layout3 = layout3;
    this.layout4 = layout4;
    this.layout5 = layout5;
    this.layout6 = layout6;
    this.longitude = longitude;
    this.satelliteSolutionNumber = satelliteSolutionNumber;
    this.satelliteTrackNumber = satelliteTrackNumber;
    this.solutionState = solutionState;
    this.undulation = undulation;
    this.utcDateTime = utcDateTime;
    this.vrms = vrms;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout parameters are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and adds the view afterwards, because inflating
    // with attach true would return the parent rather than the layout root that bind needs.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Holds the id most recently tried, so after a break it names exactly the view that was not
    // found.
    int id;
    // A break leaves this labeled block and skips the return, reaching the error path below.
    // Lookups run in alphabetical field order, so when several views are missing, the error names
    // the alphabetically first one.
    missingId: {
      id = R.id.altitude;
      // Searches rootView and its descendants and returns null if no view has the id, which
      // triggers the break.
      TextView altitude = ViewBindings.findChildViewById(rootView, id);
      if (altitude == null) {
        break missingId;
      }

      id = R.id.btn_hide;
      Button btnHide = ViewBindings.findChildViewById(rootView, id);
      if (btnHide == null) {
        break missingId;
      }

      id = R.id.diff_age;
      TextView diffAge = ViewBindings.findChildViewById(rootView, id);
      if (diffAge == null) {
        break missingId;
      }

      id = R.id.hrms;
      TextView hrms = ViewBindings.findChildViewById(rootView, id);
      if (hrms == null) {
        break missingId;
      }

      id = R.id.latitude;
      TextView latitude = ViewBindings.findChildViewById(rootView, id);
      if (latitude == null) {
        break missingId;
      }

      id = R.id.layout1;
      LinearLayout layout1 = ViewBindings.findChildViewById(rootView, id);
      if (layout1 == null) {
        break missingId;
      }

      id = R.id.layout2;
      LinearLayout layout2 = ViewBindings.findChildViewById(rootView, id);
      if (layout2 == null) {
        break missingId;
      }

      id = R.id.layout3;
      LinearLayout layout3 = ViewBindings.findChildViewById(rootView, id);
      if (layout3 == null) {
        break missingId;
      }

      id = R.id.layout4;
      LinearLayout layout4 = ViewBindings.findChildViewById(rootView, id);
      if (layout4 == null) {
        break missingId;
      }

      id = R.id.layout5;
      LinearLayout layout5 = ViewBindings.findChildViewById(rootView, id);
      if (layout5 == null) {
        break missingId;
      }

      id = R.id.layout6;
      LinearLayout layout6 = ViewBindings.findChildViewById(rootView, id);
      if (layout6 == null) {
        break missingId;
      }

      id = R.id.longitude;
      TextView longitude = ViewBindings.findChildViewById(rootView, id);
      if (longitude == null) {
        break missingId;
      }

      id = R.id.satellite_solution_number;
      TextView satelliteSolutionNumber = ViewBindings.findChildViewById(rootView, id);
      if (satelliteSolutionNumber == null) {
        break missingId;
      }

      id = R.id.satellite_track_number;
      TextView satelliteTrackNumber = ViewBindings.findChildViewById(rootView, id);
      if (satelliteTrackNumber == null) {
        break missingId;
      }

      id = R.id.solution_state;
      TextView solutionState = ViewBindings.findChildViewById(rootView, id);
      if (solutionState == null) {
        break missingId;
      }

      id = R.id.undulation;
      TextView undulation = ViewBindings.findChildViewById(rootView, id);
      if (undulation == null) {
        break missingId;
      }

      id = R.id.utc_date_time;
      TextView utcDateTime = ViewBindings.findChildViewById(rootView, id);
      if (utcDateTime == null) {
        break missingId;
      }

      id = R.id.vrms;
      TextView vrms = ViewBindings.findChildViewById(rootView, id);
      if (vrms == null) {
        break missingId;
      }

      return new ActivityMainBinding((RelativeLayout) rootView, altitude, btnHide, diffAge, hrms,
          latitude, layout1, layout2, layout3, layout4, layout5, layout6, longitude,
          satelliteSolutionNumber, satelliteTrackNumber, solutionState, undulation, utcDateTime,
          vrms);
    }
    // Converts the numeric id to its full resource name, so a missing utc_date_time view produces
    // a message ending in "id/utc_date_time".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
