/*
 * Shows the reviews summary of an offer passed in at creation, with the review total, the count
 * for each star rating from one to five, a bar per rating showing its share of the total, and a
 * scrolling list of the individual reviews. newInstance stores the offer in the arguments;
 * onCreateView reads it back and fills every view, then hands the offer's review list to
 * ReviewRecyclerViewAdapter. getTitle depends on the offer that onCreateView stores in a field.
 */
package com.pelsarel.apps.ClaroViajes.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.pelsarel.apps.ClaroViajes.ClaroviajesApplication;
import com.pelsarel.apps.ClaroViajes.R;
import com.pelsarel.apps.ClaroViajes.adapter.ReviewRecyclerViewAdapter;
import com.pelsarel.apps.ClaroViajes.interfaces.ActionBarConfig;
import com.pelsarel.apps.ClaroViajes.interfaces.TitleProvider;
import com.pelsarel.apps.ClaroViajes.model.Offer;
import com.pelsarel.apps.ClaroViajes.service.interfaces.SharedPreferenceService;
import com.google.inject.Inject;

import java.util.ArrayList;

/**
 * Fragment to display the reviews of an {@link Offer}.
 *
 */
public class SeeReviewsFragment extends Fragment implements TitleProvider, ActionBarConfig{

    /**
     * Argument key shared by newInstance and onCreateView.
     */
    private static final String OFFER = "OFFER";
    @Inject
    private SharedPreferenceService sharedPreferenceService;

    @Inject
    private ImageLoader imageLoader;

    private RecyclerView rvReview;
    private Offer offer;

    public static Fragment newInstance(final Offer offer) {

        final Bundle arguments = new Bundle();
        arguments.putSerializable(OFFER, offer);

        Fragment fragment = new SeeReviewsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ClaroviajesApplication.injectMembers(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        setHasOptionsMenu(true);


        final View reviewListView = inflater.inflate(R.layout.fragment_reviews_list, container, false);

        final NetworkImageView tripAdvisorLogo =
                (NetworkImageView) reviewListView.findViewById(R.id.trip_advisor_logo);
        final NetworkImageView ratingImage =
                (NetworkImageView) reviewListView.findViewById(R.id.rating_image);
        final TextView numReviews =
                (TextView) reviewListView.findViewById(R.id.num_reviews);
        final TextView count1 =
                (TextView) reviewListView.findViewById(R.id.count_1);
        final TextView count2 =
                (TextView) reviewListView.findViewById(R.id.count_2);
        final TextView count3 =
                (TextView) reviewListView.findViewById(R.id.count_3);
        final TextView count4 =
                (TextView) reviewListView.findViewById(R.id.count_4);
        final TextView count5 =
                (TextView) reviewListView.findViewById(R.id.count_5);
        final ProgressBar progressBar5 = (ProgressBar) reviewListView.findViewById(R.id.progress_bar5);
        final ProgressBar progressBar4 = (ProgressBar) reviewListView.findViewById(R.id.progress_bar4);
        final ProgressBar progressBar3 = (ProgressBar) reviewListView.findViewById(R.id.progress_bar3);
        final ProgressBar progressBar2 = (ProgressBar) reviewListView.findViewById(R.id.progress_bar2);
        final ProgressBar progressBar1 = (ProgressBar) reviewListView.findViewById(R.id.progress_bar1);

        // The offer must have been stored by newInstance; without arguments getArguments returns
        // null and this line throws.
        offer = (Offer) this.getArguments().getSerializable(OFFER);

        // The total is shown before the localized reviews label, separated by a space.
        numReviews.setText(offer.getReviewAmount()+" "+getString(R.string.reviews));

        // These counts are set first because the progress bars below parse them back from the
        // TextView text.
        count1.setText(String.valueOf(offer.getReviewRatingCount().getRatedOne()));
        count2.setText(String.valueOf(offer.getReviewRatingCount().getRatedTwo()));
        count3.setText(String.valueOf(offer.getReviewRatingCount().getRatedThree()));
        count4.setText(String.valueOf(offer.getReviewRatingCount().getRatedFour()));
        count5.setText(String.valueOf(offer.getReviewRatingCount().getRatedFive()));

        tripAdvisorLogo.setImageUrl(getString(R.string.tripadvisor_image_url), imageLoader);

        // The rating image URL is the offer's rating placed between two string resources.
        ratingImage.setImageUrl(getString(R.string.tripadvisor_rating_first) + offer.getRating() + getString(R.string.tripadvisor_rating_last), imageLoader);

        // Each bar shows the percentage of reviews with that rating
        progressBar1.setProgress((int) ((Double.valueOf(count1.getText().toString()).doubleValue() /
                Double.valueOf(offer.getReviewAmount()).doubleValue()) * 100.0));
        // Each percentage is the count parsed from its TextView divided by the review total, times
        // 100, truncated by the int cast; for example 3 of 7 reviews gives 42.857 and the bar is
        // set to 42, so the five bars can sum to less than 100.
        progressBar2.setProgress((int) ((Double.valueOf(count2.getText().toString()).doubleValue()/
                Double.valueOf(offer.getReviewAmount()).doubleValue()) * 100.0));
        progressBar3.setProgress((int) ((Double.valueOf(count3.getText().toString()).doubleValue() /
                Double.valueOf(offer.getReviewAmount()).doubleValue()) * 100.0));
        progressBar4.setProgress((int) ((Double.valueOf(count4.getText().toString()).doubleValue() /
                Double.valueOf(offer.getReviewAmount()).doubleValue()) * 100.0));
        progressBar5.setProgress((int) ((Double.valueOf(count5.getText().toString()).doubleValue() /
                Double.valueOf(offer.getReviewAmount()).doubleValue()) * 100.0));

        // setHasFixedSize tells the RecyclerView that adapter changes do not alter its own size,
        // letting it skip relayout of itself.
        rvReview = (RecyclerView)reviewListView.findViewById(R.id.rv_reviews);
        rvReview.setHasFixedSize(true);
        // The raw ArrayList cast needs the review list to be an ArrayList at run time, otherwise
        // it throws ClassCastException.
        ReviewRecyclerViewAdapter adapterReviews = new ReviewRecyclerViewAdapter(getActivity(), (ArrayList)offer.getTripadvisorReviews() , offer, getFragmentManager());
        rvReview.setAdapter(adapterReviews);

        // LinearLayoutManager defaults to a vertical list.
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());


        rvReview.setLayoutManager(mLayoutManager);

        return reviewListView;
    }

    /**
     * Left empty, so this fragment changes nothing on the action bar.
     */
    @Override
    public void configureActionBar(ActionBar actionBar) {
        // No actionbar
    }

    /**
     * offer is assigned only in onCreateView, so calling this earlier dereferences null.
     */
    @Override
    public String getTitle() {
        return offer.getHotel();
    }

    /**
     * Adds nothing beyond the default resume handling.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

}
