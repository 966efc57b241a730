/*
 * View binding exposing its LinearLayout rootView through getRoot. That single field is all the
 * class keeps.
 */
package com.melvilor.mapsurvey.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** @noinspection ALL */
public final class ActivityTpsAimSettingBinding implements ViewBinding{

  private @NonNull LinearLayout rootView;

  public @NonNull LinearLayout getRoot() {
    return rootView;
  }

}
