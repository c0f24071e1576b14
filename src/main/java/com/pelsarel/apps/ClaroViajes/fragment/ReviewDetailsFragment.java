/*
 * Shows one review passed in at creation: newInstance stores the review in the fragment arguments,
 * and onCreateView reads it back to fill the title, the shortened date, the quoted text and a
 * rating image loaded through the injected ImageLoader.
 */
package com.pelsarel.apps.ClaroViajes.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.pelsarel.apps.ClaroViajes.ClaroviajesApplication;
import com.pelsarel.apps.ClaroViajes.R;
import com.pelsarel.apps.ClaroViajes.interfaces.ActionBarConfig;
import com.pelsarel.apps.ClaroViajes.model.Review;
import com.pelsarel.apps.ClaroViajes.service.interfaces.SharedPreferenceService;
import com.google.inject.Inject;

/**
 * Fragment to display a {@link Review}.
 *
 */
public class ReviewDetailsFragment extends Fragment implements ActionBarConfig {

    /**
     * Argument key shared by newInstance and onCreateView; both must use the same value or the
     * review is not found.
     */
    private static final String REVIEW = "REVIEW";

    @Inject
    private SharedPreferenceService sharedPreferenceService;

    @Inject
    private ImageLoader imageLoader;


    private Review review;

    /**
     * The review goes into the arguments Bundle rather than a field, so it must be Serializable,
     * and it survives the fragment being recreated by the system.
     */
    public static Fragment newInstance(final Review review) {

        final Bundle arguments = new Bundle();
        arguments.putSerializable(REVIEW, review);

        Fragment fragment = new ReviewDetailsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs in onCreate, before onCreateView, so imageLoader is set by the time the
        // rating image is requested.
        ClaroviajesApplication.injectMembers(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        // Read again on each view creation, so a recreated view shows the same review.
        review = (Review) this.getArguments().getSerializable(REVIEW);

        final View detailedReviewView =
                inflater.inflate(R.layout.detailed_review_fragment, container, false);

        final TextView reviewTitle = (TextView) detailedReviewView.findViewById(R.id.review_title);
        final TextView reviewDate = (TextView) detailedReviewView.findViewById(R.id.review_date);
        final NetworkImageView reviewRating = (NetworkImageView) detailedReviewView.findViewById(R.id.review_rating);
        final TextView reviewDescription = (TextView) detailedReviewView.findViewById(R.id.review_description);
        reviewRating.setImageUrl(review.ratingImageUrl, imageLoader);

        // Keeps only the first ten characters of the date string; a date shorter than ten
        // characters makes substring throw StringIndexOutOfBoundsException.
        final String reviewDateText = review.date.substring(0, 10);
        reviewDate.setText(reviewDateText);
        // A char added to a String concatenates, so the title is shown wrapped in double quotes,
        // as is the text below.
        reviewTitle.setText('"' + review.title + '"');
        reviewDescription.setText('"' + review.text + '"');


        return detailedReviewView;
    }

    /**
     * Left empty, so this fragment changes nothing on the action bar.
     */
    @Override
    public void configureActionBar(ActionBar actionBar) {
        // No actionbar
    }

}
