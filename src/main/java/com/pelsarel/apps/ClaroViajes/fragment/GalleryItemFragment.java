/*
 * Displays one remote image in a NetworkImageView. newInstance stores the URL and a scale type
 * name in the fragment arguments. onCreateView reads them back, sets a placeholder drawable and
 * hands the URL to the injected Volley ImageLoader. Keeping both values in the arguments rather
 * than in fields lets them be read again when the fragment is recreated.
 */
package com.pelsarel.apps.ClaroViajes.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.pelsarel.apps.ClaroViajes.ClaroviajesApplication;
import com.pelsarel.apps.ClaroViajes.R;
import com.google.inject.Inject;

/**
 * A fragment item that shows an image. 
 */
public class GalleryItemFragment extends Fragment {

    private static final String URL = "URL";

    private static final String SCALE_TYPE = "SCALE_TYPE";

    @Inject
    private ImageLoader imageLoader;

    /**
     * Fragment constructor.
     * @param url the image url.
     * @return a new GalleryItemFragment object.
     */
    public static GalleryItemFragment newInstance(String url) {
         // A null scale type is replaced with CENTER_CROP by the two-argument overload.
         return newInstance(url, null);
    }

    /**
     * Fragment constructor.
     * @param url the image url.
     * @param scaleType the scale type.
     * @return a new GalleryItemFragment object.
     */
    public static GalleryItemFragment newInstance(String url, ImageView.ScaleType scaleType) {
        GalleryItemFragment galleryItemFragment = new GalleryItemFragment();
        Bundle bundle = new Bundle();
        bundle.putString(URL, url);
        // Stored as the enum name so it fits in a Bundle and can be rebuilt with
        // ScaleType.valueOf.
        bundle.putString(SCALE_TYPE, scaleType == null ? ImageView.ScaleType.CENTER_CROP.name() : scaleType.name());
        galleryItemFragment.setArguments(bundle);
        return galleryItemFragment;
    }

    /**
     * {@inheritDoc}  .
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection happens here, not in onCreate, and must come before setImageUrl below, which
        // needs imageLoader.
        ClaroviajesApplication.injectMembers(this);
        View view = inflater.inflate(R.layout.fragment_gallery_item, container, false);

        Bundle arguments = getArguments();

        NetworkImageView image = (NetworkImageView) view.findViewById(R.id.image);
        image.setDefaultImageResId(R.drawable.img_precargada);

        image.setScaleType(ImageView.ScaleType.valueOf(arguments.getString(SCALE_TYPE)));

        image.setImageUrl(arguments.getString(URL), this.imageLoader);

        return view;
    }

}
