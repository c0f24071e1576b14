/*
 * Shows offers as RecyclerView rows. Each row is inflated from item_finished_offer and filled with
 * the offer's title, first image, discount and formatted price. Tapping a row opens
 * OfferDetailsActivity for that offer. The adapter only counts and indexes the list it was given,
 * and the nested holder does the view lookups and binding.
 */
package com.pelsarel.apps.ClaroViajes.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.pelsarel.apps.ClaroViajes.ClaroviajesApplication;
import com.pelsarel.apps.ClaroViajes.R;
import com.pelsarel.apps.ClaroViajes.activity.OfferDetailsActivity;
import com.pelsarel.apps.ClaroViajes.model.Offer;

import java.util.List;

public class ClubOffersGridAdapter extends RecyclerView.Adapter<ClubOffersGridAdapter.ClubOfferViewHolder> {

	/**
	 * Kept by reference from the constructor, so changes the caller makes to it show only after a
	 * notify call.
	 */
	private final List<Offer> offers;

	public ClubOffersGridAdapter(List<Offer> offers) {
		this.offers = offers;
	}

	@Override
	public int getItemCount() {
		return offers.size();
	}

	@Override
	public void onBindViewHolder(ClubOfferViewHolder holder, int position) {
		holder.bind(offers.get(position));
	}

	@Override
	public ClubOfferViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ClubOfferViewHolder(parent.getContext());
	}


	protected static class ClubOfferViewHolder extends RecyclerView.ViewHolder {

		private final TextView offerTitle;
		private final TextView offerPrice;
		private final TextView offerOff;
		private final NetworkImageView offerImage;
		private final ImageLoader imageLoader;

		public ClubOfferViewHolder(Context context) {
			this(LayoutInflater.from(context).inflate(R.layout.item_finished_offer, null, false));
		}

		private ClubOfferViewHolder(View v) {
			super(v);
			offerTitle = (TextView) v.findViewById(R.id.offer_title);
			offerPrice = (TextView) v.findViewById(R.id.offer_price);
			offerOff = (TextView) v.findViewById(R.id.offer_off);
			offerImage = (NetworkImageView) v.findViewById(R.id.offer_image);
			// One loader is looked up per holder and reused for every offer bound to it.
			imageLoader = ClaroviajesApplication.getInstance(ImageLoader.class);
		}

		public void bind(final Offer offer) {
			final Context context = itemView.getContext();
			offerTitle.setText(offer.getTitle());
			// Only the first image URL is used, so getImages() must hold at least one entry or
			// get(0) throws IndexOutOfBoundsException.
			offerImage.setImageUrl(offer.getImages().get(0), imageLoader);
			offerOff.setText(context.getString(R.string.discount, offer.getDiscount()));
			offerPrice.setText(context.getString(R.string.price, offer.geDiscountPriceWithFormat()));
			// Each bind replaces the previous listener, so a recycled row opens the offer it now
			// shows.
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Context context = v.getContext();
					context.startActivity(OfferDetailsActivity.getIntent(context, offer));
				}
			});
		}

	}
}
