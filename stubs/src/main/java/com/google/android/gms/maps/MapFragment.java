// Stand-in for the Google Maps SDK (play-services-maps, not served by Maven Central; it needs Play services and a key): the framework fragment that shows a map (a plain background in place of tiles).
package com.google.android.gms.maps;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {
  private GoogleMap map;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = new View(inflater.getContext());
    view.setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF));
    map = new GoogleMap(view);
    return view;
  }

  public void getMapAsync(OnMapReadyCallback callback) {
    if (map != null) {
      callback.onMapReady(map);
    }
  }
}
