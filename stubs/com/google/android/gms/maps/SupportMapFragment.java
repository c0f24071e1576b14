/*
 * Stand-in for Google Maps' com.google.android.gms.maps.SupportMapFragment: the served Maps library
 * is an AndroidX build without getMap, so the map classes are stood in for; the map renderer is not
 * rebuilt. This fragment owns a GoogleMap (ready from creation, as getMap is called before the
 * fragment's view exists) and shows it as a plain coloured view: a line with the camera position and
 * one line per marker (its icon, title and position). A click on a marker's line is a marker click;
 * a click elsewhere is a map click at the camera's target.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;

public class SupportMapFragment extends Fragment {

    private static final int MAP_COLOR = Color.rgb(0xCD, 0xE6, 0xC4);
    private static final int TEXT_COLOR = Color.rgb(0x33, 0x33, 0x33);

    private final GoogleMap map = new GoogleMap();
    private LinearLayout mapView;

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    /** The map this fragment shows. */
    public GoogleMap getMap() {
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new LinearLayout(inflater.getContext());
        mapView.setOrientation(LinearLayout.VERTICAL);
        mapView.setGravity(Gravity.CENTER);
        mapView.setBackgroundColor(MAP_COLOR);
        mapView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mapView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                map.click(map.getCameraPosition().target);
            }
        });

        map.setOnChangeListener(new GoogleMap.OnChangeListener() {
            @Override
            public void onMapChanged(GoogleMap changedMap) {
                showMap();
            }
        });
        showMap();
        return mapView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        map.setOnChangeListener(null);
        mapView = null;
    }

    /** Lays out the camera line and the marker lines again. */
    private void showMap() {
        mapView.removeAllViews();

        final CameraPosition camera = map.getCameraPosition();
        final TextView cameraLine = newLine();
        cameraLine.setText("Map at " + camera.target.latitude + ", " + camera.target.longitude
                + " (zoom " + camera.zoom + ")");
        mapView.addView(cameraLine);

        for (final Marker marker : map.getMarkers()) {
            final TextView markerLine = newLine();
            final String title = marker.getTitle() != null ? marker.getTitle() : "Marker";
            markerLine.setText(title + " at " + marker.getPosition().latitude + ", "
                    + marker.getPosition().longitude);
            if (marker.getIcon() != null) {
                markerLine.setCompoundDrawablesWithIntrinsicBounds(marker.getIcon().getResourceId(), 0, 0, 0);
            }
            markerLine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    map.clickMarker(marker);
                }
            });
            mapView.addView(markerLine);
        }
    }

    private TextView newLine() {
        final TextView line = new TextView(mapView.getContext());
        line.setTextColor(TEXT_COLOR);
        line.setGravity(Gravity.CENTER_VERTICAL);
        line.setPadding(8, 4, 8, 4);
        return line;
    }
}
