/*
 * Lists reviews for an offer, showing three at first and five after the see-more link on the last
 * row is tapped. Each row shows the quoted title and text, a rating image loaded through the
 * injected ImageLoader, and the date. Tapping a row's details icon swaps in a
 * ReviewDetailsFragment for that review through the given FragmentManager.
 */
package com.pelsarel.apps.ClaroViajes.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.pelsarel.apps.ClaroViajes.ClaroviajesApplication;
import com.pelsarel.apps.ClaroViajes.R;
import com.pelsarel.apps.ClaroViajes.fragment.ReviewDetailsFragment;
import com.pelsarel.apps.ClaroViajes.model.Offer;
import com.pelsarel.apps.ClaroViajes.model.Review;
import com.pelsarel.apps.ClaroViajes.service.listener.RequestErrorListener;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

public class ReviewRecyclerViewAdapter extends RecyclerView.Adapter<ReviewRecyclerViewAdapter.ViewHolder> {

	private List<Review> reviews;
	private Context context;
	private Offer offer;
	/**
	 * Zero caps the list at three reviews; after any tap the cap becomes five.
	 */
	private int seeMoreClicks;
	private FragmentManager fm;
	@Inject private ImageLoader imageLoader;
	@Inject private RequestErrorListener errorListener;





	public ReviewRecyclerViewAdapter(Context context, ArrayList<Review> reviews, Offer offer, FragmentManager fm) {
		this.reviews = reviews;
		this.context = context;
		this.offer = offer;
		this.fm = fm;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemReview = LayoutInflater.from(parent.getContext()).inflate(R.layout.review_item, parent, false);
		// Fills imageLoader and errorListener. The constructor does not, so they are set only once
		// the first holder is created, before any bind.
		ClaroviajesApplication.injectMembers(this);
		return new ViewHolder(itemReview);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		Review review = reviews.get(position);
		// Stores the row's position on the review so the details click fetches the same entry from
		// the list.
		review.id  =position;
		setImageListener(holder.moreDetails,review);
		holder.reviewTitle.setText("\"" + review.title + "\"");


		holder.reviewDescription.setText("\"" + review.text + "\"");
		holder.userRate.setImageUrl(review.ratingImageUrl, imageLoader);
		// date must hold at least ten characters or substring throws; only the first ten are
		// shown.
		holder.reviewDate.setText(review.date.substring(0,10));
		// Reset first because holders are recycled, and a row once shown last may now sit
		// elsewhere.
		holder.seeMoreReviews.setVisibility(View.GONE);
		// The link shows only on the last visible row while the count is not five. For example,
		// with 7 reviews, row 2 shows it; after a tap, 5 rows show with no link.
		if (getItemCount() == 5) {
			holder.seeMoreReviews.setVisibility(View.GONE);
		} else if (getItemCount()-1 == position) {
				holder.seeMoreReviews.setVisibility(View.VISIBLE);
				setMoreReviewsListener(holder.seeMoreReviews);
		}

	}

	@Override
	public int getItemCount() {
		// For example, 7 reviews give 3, then 5 after one tap; 2 reviews give 2 either way.
		return Math.min(seeMoreClicks == 0 ? 3 : 5, reviews.size());
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public TextView reviewTitle;
		public TextView reviewDescription;
		public NetworkImageView userRate;
		public ImageView userAvatar;
		public TextView seeMoreReviews;
		public ImageView moreDetails;
		public TextView reviewDate;
		public ViewHolder(View itemView) {
			super(itemView);
			reviewTitle = (TextView) itemView.findViewById(R.id.review_title);
			reviewDescription = (TextView) itemView.findViewById(R.id.review_description);
			userRate = (NetworkImageView) itemView.findViewById(R.id.review_rating);
			userAvatar = (ImageView) itemView.findViewById(R.id.review_user_picture);
			seeMoreReviews = (TextView) itemView.findViewById(R.id.see_more);
			moreDetails = (ImageView) itemView.findViewById(R.id.more_details);
			reviewDate = (TextView) itemView.findViewById(R.id.review_date);

		}

	}
	public void setMoreReviewsListener(TextView moreReviews) {
		moreReviews.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				seeMoreClicks += 1;
				notifyDataSetChanged();
			}
		});
	}
	public void  setImageListener(ImageView image, final Review review)
	{
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Fragment newFragment = ReviewDetailsFragment.newInstance((reviews.get(review.id)));
				FragmentTransaction ft = fm.beginTransaction();
				ft.setCustomAnimations(R.animator.enter, R.animator.exit);
				// The detail fragment replaces whatever fills main_content_placeholder and goes on
				// the back stack, so Back returns to the reviews.
				ft.replace(R.id.main_content_placeholder, newFragment, null).addToBackStack(null).commit();

			}
		});
	}


	}
