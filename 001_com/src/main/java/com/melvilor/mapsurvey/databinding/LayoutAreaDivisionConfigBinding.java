/*
 * View binding exposing its LinearLayout rootView through getRoot. The field is returned unchanged
 * on each call.
 */
package com.melvilor.mapsurvey.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** @noinspection ALL */
public final class LayoutAreaDivisionConfigBinding implements ViewBinding {

  private @NonNull LinearLayout rootView;

  public @NonNull LinearLayout getRoot() {
    return rootView;
  }
}
