/*
 * View binding exposing its LinearLayout rootView through getRoot. No other state or behaviour
 * lives here.
 */
package com.melvilor.mapsurvey.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** @noinspection ALL */
public final class LayoutDeviceSettingBasicInfoZkztBinding implements ViewBinding {

  private @NonNull LinearLayout rootView;

  public @NonNull LinearLayout getRoot() {
    return rootView;
  }
}
