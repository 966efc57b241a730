/*
 * View binding exposing its RelativeLayout rootView through getRoot. Nothing else is held or done.
 */
package com.melvilor.mapsurvey.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** @noinspection ALL */
public final class ActivityPhotoSurveyBinding implements ViewBinding{

  private @NonNull RelativeLayout rootView;

  public @NonNull RelativeLayout getRoot() {
    return rootView;
  }
}
