/*
 * View binding whose only member hands out its rootView field, a RelativeLayout, through getRoot
 * as ViewBinding requires.
 */
package com.melvilor.mapsurvey.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** @noinspection ALL */
public final class ActivityNetworkMapViewBinding implements ViewBinding{

  private @NonNull RelativeLayout rootView;

  public @NonNull RelativeLayout getRoot() {
    return rootView;
  }
}
