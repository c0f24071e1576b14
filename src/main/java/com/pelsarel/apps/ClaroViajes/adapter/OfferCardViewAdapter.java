/*
 * Drives a RecyclerView whose rows mix offers with extra rows. offersList holds both Offer objects
 * and HolderTypes markers: a marker's ordinal is its view type, and a plain offer uses -1. The
 * constructor and setFilter insert headers, a subscription prompt, an advertisement, a countdown
 * and a finished-club-offers button according to the current OfferListTypeOptions, the account
 * type and stored preferences. Some of these wait on OfferService callbacks before they change the
 * list. Holders that close themselves find their marker's index and notify its removal, so each
 * marker may appear at most once.
 */
package com.pelsarel.apps.ClaroViajes.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelsarel.apps.ClaroViajes.ClaroviajesApplication;
import com.pelsarel.apps.ClaroViajes.R;
import com.pelsarel.apps.ClaroViajes.adapter.row.AdvertisementViewHolder;
import com.pelsarel.apps.ClaroViajes.adapter.row.CountDownViewHolder;
import com.pelsarel.apps.ClaroViajes.adapter.row.FinishedOfferClubButtonHolder;
import com.pelsarel.apps.ClaroViajes.adapter.row.FinishedOffersViewHolder;
import com.pelsarel.apps.ClaroViajes.adapter.row.HeaderHolder;
import com.pelsarel.apps.ClaroViajes.adapter.row.NotificationShorcutViewHolder;
import com.pelsarel.apps.ClaroViajes.adapter.row.OfferViewHolder;
import com.pelsarel.apps.ClaroViajes.adapter.row.SubscriptionViewHolder;
import com.pelsarel.apps.ClaroViajes.fragment.AllOffersFragment;
import com.pelsarel.apps.ClaroViajes.model.Offer;
import com.pelsarel.apps.ClaroViajes.model.enums.AccountType;
import com.pelsarel.apps.ClaroViajes.model.enums.OfferListTypeOptions;
import com.pelsarel.apps.ClaroViajes.model.enums.ProductType;
import com.pelsarel.apps.ClaroViajes.model.network.OffersResponse;
import com.pelsarel.apps.ClaroViajes.service.interfaces.OfferService;
import com.pelsarel.apps.ClaroViajes.service.interfaces.SharedPreferenceService;
import com.pelsarel.apps.ClaroViajes.service.listener.RequestErrorListener;
import com.google.inject.Inject;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.joda.time.LocalDateTime;
import org.joda.time.Seconds;

public class OfferCardViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private final Fragment fragment;
	private final Context context;
	/**
	 * Holds only the offers passed in, with no markers, and is only read later to rebuild
	 * offersList when the filter returns to all offers.
	 */
	private final List<Object> allOffersList;
	private final List<Object> offersList;

	/**
	 * Null until getFinishedOffers returns a non-empty list.
	 */
	private List<Offer> finishedOffers;

	/**
	 * Milliseconds left until the next club offer. It is set just before the COUNTDOWN marker is
	 * inserted and read when that holder is built.
	 */
	private long countDownTime;
	private OfferListTypeOptions offerListTypeOptions;

	@Inject private RequestErrorListener errListener;
	@Inject private OfferService offerService;
	@Inject private SharedPreferenceService sharedPreferenceService;

	public OfferCardViewAdapter(final Fragment fragment, final List<Offer> offersList, OfferListTypeOptions offerListTypeOptions) {
		this.fragment = fragment;
		context = fragment.getActivity();

		this.allOffersList = new LinkedList<>(offersList);
		this.offersList = new LinkedList<>(allOffersList);

		// Must run before the add methods below, which read sharedPreferenceService.
		ClaroviajesApplication.injectMembers(this);
		this.offerListTypeOptions = offerListTypeOptions;
		// Without list options, only offers are shown. Each add below puts its marker first, so
		// the last one added ends on top: CLUB_HEADER, then SUBSCRIPTION in front of it, then
		// ADVERTISEMENT. SUBSCRIPTION needs a BASIC account and ADVERTISEMENT a non-BASIC one, so
		// at most one of the two appears.
		if (offerListTypeOptions != null) {
			addHeaders();
			addSubscriptionViewHolder();
			addAdvertisementViewHolder();
		}
	}

	public OfferCardViewAdapter(Fragment fragment, List<Offer> offersList) {
		this(fragment, offersList, null);
	}

	@Override
	public int getItemCount() {
		return offersList.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Only offer rows and the subscription row get data here; the other marker holders rely on
		// what their constructors receive.
		if (holder instanceof OfferViewHolder) {
			((OfferViewHolder) holder).bind((Offer) getOfferAtPosition(position));
		} else if (holder instanceof SubscriptionViewHolder) {
			((SubscriptionViewHolder) holder).updateView(
					sharedPreferenceService.getSubscriptorAccountType(),
					sharedPreferenceService.isFreeMonth()
			);
		}
	}

	private Object getOfferAtPosition(int position) {
		return offersList.get(position);
	}

	@Override
	public int getItemViewType(int position) {
		Object element = offersList.get(position);
		// Offers map to -1, which onCreateViewHolder turns into an OfferViewHolder; a marker's
		// ordinal maps back through HolderTypes.values().
		return element instanceof HolderTypes ? ((HolderTypes) element).ordinal() : -1;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder vh = null;
		if (viewType != -1) {
			HolderTypes type = HolderTypes.values()[viewType];

			switch (type) {
				case COUNTDOWN:
					vh = new CountDownViewHolder(parent, countDownTime) {
						@Override
						public void removeItem() {
							// Turning the countdown off in preferences keeps addCountDownHolder's
							// callback from inserting it again.
							int index = offersList.indexOf(HolderTypes.COUNTDOWN);
							sharedPreferenceService.setCountdownTimeEnable(false);
							offersList.remove(index);
							notifyItemRemoved(index);
						}
					};
					break;
				case CONFIG_NOTIFICATION:
					vh = new NotificationShorcutViewHolder(parent);
					break;
				case CLUB_HEADER:
					vh = new HeaderHolder(parent, context.getString(HolderTypes.CLUB_HEADER.getResId()));
					break;
				case BASIC_HEADER:
					vh = new HeaderHolder(parent, context.getString(HolderTypes.BASIC_HEADER.getResId()));
					break;
				case SUBSCRIPTION:
					vh = new SubscriptionViewHolder(fragment, parent) {
						@Override
						public void removeItem(boolean editPreferences) {
							int index = offersList.indexOf(HolderTypes.SUBSCRIPTION);
							offersList.remove(index);
							notifyItemRemoved(index);
						}
					};
					break;
				case FINISHED_CLUB_OFFERS_BUTTON:
					vh = new FinishedOfferClubButtonHolder(context) {
						@Override
						public void showFinishedClubOffers() {
							// The button's marker is swapped for FINISHED_CLUB_OFFERS_LIST at the
							// same index, so the finished offers appear where the button was.
							int index = offersList.indexOf(HolderTypes.FINISHED_CLUB_OFFERS_BUTTON);
							offersList.remove(index);
							notifyItemRemoved(index);
							offersList.add(index, HolderTypes.FINISHED_CLUB_OFFERS_LIST);
							notifyDataSetChanged();
						}
					};
					break;
				case FINISHED_CLUB_OFFERS_LIST:
					vh = new FinishedOffersViewHolder(context, finishedOffers);
					break;
				case ADVERTISEMENT:
					vh = new AdvertisementViewHolder(parent, new OnItemRemoved() {
						@Override
						public void onRemoveItem() {
							// Marking the advertisement as seen stops addAdvertisementViewHolder
							// from adding it back.
							sharedPreferenceService.setPremiumAdvertisementAsSeen();
							int index = offersList.indexOf(HolderTypes.ADVERTISEMENT);
							offersList.remove(index);
							notifyItemRemoved(index);
						}
					});
					break;

			}
		} else {
			vh = new OfferViewHolder(fragment, parent, offerListTypeOptions);
		}
		return vh;
	}

	private void addSubscriptionViewHolder() {
		if (AccountType.BASIC == sharedPreferenceService.getSubscriptorAccountType()
				&& (OfferListTypeOptions.ALL_OFFERS.equals(offerListTypeOptions) || OfferListTypeOptions.CLUB_OFFER.equals(offerListTypeOptions))
				&& !offersList.contains(HolderTypes.SUBSCRIPTION)) {
			((LinkedList<Object>) offersList).addFirst(HolderTypes.SUBSCRIPTION);
		}
	}

	/**
	 * CLUB_OFFER trims the current list in place. Any other option rebuilds the list from
	 * allOffersList, which has no markers, and the add methods below then add or drop markers for
	 * the new option. A full refresh runs only for ALL_OFFERS, because the club path notifies each
	 * removal itself.
	 */
	public void setFilter(AllOffersFragment.DropdownOptions option) {
		if(option == AllOffersFragment.DropdownOptions.CLUB_OFFER) {
			removeBasicOffers(offersList);
			offerListTypeOptions = OfferListTypeOptions.CLUB_OFFER;
		} else {
			offersList.clear();
			offersList.addAll(allOffersList);
			offerListTypeOptions = OfferListTypeOptions.ALL_OFFERS;
		}
		addHeaders();
		addFinishedClubOffersButtonHolder();
		addCountDownHolder();
		addSubscriptionViewHolder();
		addAdvertisementViewHolder();
		if (OfferListTypeOptions.ALL_OFFERS ==offerListTypeOptions) {
			notifyDataSetChanged();
		}
	}

	/**
	 * Removes NORMAL offers and the BASIC_HEADER marker. Each index is taken before
	 * iterator.remove, so it matches the item's current adapter position. For example, in
	 * [CLUB_HEADER, club, BASIC_HEADER, normal] the header is reported at 2, and then the normal
	 * offer, having moved up, is also reported at 2.
	 */
	private void removeBasicOffers(final List<Object> offerList) {
		Iterator<Object> iterator = offerList.iterator();
		while (iterator.hasNext()) {
			Object next = iterator.next();
			if (next instanceof Offer) {
				if (((Offer) next).getType() == ProductType.NORMAL) {
					notifyItemRemoved(offerList.indexOf(next));
					iterator.remove();
				}
			} else if (next instanceof HolderTypes && HolderTypes.BASIC_HEADER == next) {
				notifyItemRemoved(offerList.indexOf(next));
				iterator.remove();
			}
		}
	}

	private void addNotificationHolder() {
		if (offerListTypeOptions == OfferListTypeOptions.CLUB_OFFER && !offersList.contains(HolderTypes.CONFIG_NOTIFICATION)) {
			((LinkedList<Object>) offersList).addLast(HolderTypes.CONFIG_NOTIFICATION);
		}
	}

	/**
	 * Only for club lists of non-BASIC accounts that have no countdown yet. Whether it is shown
	 * waits on the next club offer from OfferService.
	 */
	private void addCountDownHolder() {
		if (OfferListTypeOptions.CLUB_OFFER.equals(offerListTypeOptions) && !offersList.contains(HolderTypes.COUNTDOWN)
				&& AccountType.BASIC != sharedPreferenceService.getSubscriptorAccountType()) {
			offerService.getNextClubOffer(new Response.Listener<Offer>() {
				@Override
				public void onResponse(Offer offer) {
					LocalDateTime publishedTime = offer.getPublishedTime();
					LocalDateTime now = new LocalDateTime();
					long nowInMillis = now.toDateTime().getMillis();
					long publishedTimeInMillis = publishedTime.toDateTime().getMillis();

					if (sharedPreferenceService.getLastOfferClubDate() != publishedTimeInMillis) {
						sharedPreferenceService.setLastOfferClubDate(publishedTimeInMillis);
					}

					// Positive while the offer is still ahead. For example, publishing 90 seconds
					// from now gives 90 here and a countDownTime of about 90000 ms.
					final int secondsToNextOffer = Seconds.secondsBetween(now, publishedTime).getSeconds();

					// The filter and presence checks are repeated because the list or the option
					// may have changed while the request was pending.
					if (secondsToNextOffer <= CountDownViewHolder.SECONDS_MAX_TO_SHOW_COUNTDOWN
							&& secondsToNextOffer >= CountDownViewHolder.SECONDS_MIN_TO_SHOW_COUNTDOWN && sharedPreferenceService.isCountdownTimeEnable()
							&& OfferListTypeOptions.CLUB_OFFER.equals(offerListTypeOptions) && !offersList.contains(HolderTypes.COUNTDOWN)) {
						countDownTime = publishedTimeInMillis - nowInMillis;
						((LinkedList<Object>) offersList).addFirst(HolderTypes.COUNTDOWN);
						notifyDataSetChanged();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// A 404 is not forwarded; other errors are, including those without a network
					// response.
					if (error.networkResponse == null || error.networkResponse.statusCode != 404) {
						errListener.onErrorResponse(error);
					}
				}
			});
		}
	}

	private void addHeaders() {
		addClubHeader();
		addBasicHeader();
	}

	/**
	 * Adds the header at the top of the all-offers list when it is missing. Whenever that branch
	 * is not taken and the header is present, it is removed and the whole list is refreshed.
	 */
	private void addClubHeader() {
		if (OfferListTypeOptions.ALL_OFFERS.equals(offerListTypeOptions) && !offersList.contains(HolderTypes.CLUB_HEADER)) {
			((LinkedList<Object>) offersList).addFirst(HolderTypes.CLUB_HEADER);
		}else if (offersList.contains(HolderTypes.CLUB_HEADER)){
			offersList.remove(HolderTypes.CLUB_HEADER);
			notifyDataSetChanged();
		}
	}

	/**
	 * Inserts the header just before the first NORMAL offer. For example, [CLUB_HEADER, club,
	 * normal] becomes [CLUB_HEADER, club, BASIC_HEADER, normal]. With no NORMAL offer, nothing is
	 * added.
	 */
	private void addBasicHeader() {
		if (OfferListTypeOptions.ALL_OFFERS.equals(offerListTypeOptions) && !offersList.contains(HolderTypes.BASIC_HEADER)) {
			int basicOfferPosition = -1;
			for (int i = 0; i < offersList.size(); i++) {
				Object	element = offersList.get(i);
				if (element instanceof Offer && ProductType.NORMAL == ((Offer) element).getType()) {
					basicOfferPosition = i;
					break;
				}
			}
			if (basicOfferPosition != -1) {
				offersList.add(basicOfferPosition, HolderTypes.BASIC_HEADER);
			}
		}
	}

	/**
	 * While finishedOffers is null and no button is shown, the button is appended and finished
	 * offers are fetched. An empty result removes the button again; a non-empty one is kept.
	 * Otherwise, the list marker is appended if it is absent.
	 */
	private void addFinishedClubOffersButtonHolder(){
		if(OfferListTypeOptions.CLUB_OFFER.equals(offerListTypeOptions)) {
			if(!offersList.contains(HolderTypes.FINISHED_CLUB_OFFERS_BUTTON) && finishedOffers == null){
				((LinkedList<Object>) offersList).addLast(HolderTypes.FINISHED_CLUB_OFFERS_BUTTON);
				offerService.getFinishedOffers(new Response.Listener<OffersResponse>() {
					@Override
					public void onResponse(OffersResponse response) {
						List<Offer> offers = response.getOffers();
						if (!offers.isEmpty()) {
							finishedOffers = response.getOffers();
						} else if (offersList.contains(HolderTypes.FINISHED_CLUB_OFFERS_BUTTON)) {
							int index = offersList.indexOf(HolderTypes.FINISHED_CLUB_OFFERS_BUTTON);
							offersList.remove(index);
							notifyItemRemoved(index);
						}
					}
				}, errListener);

			} else if (!offersList.contains(HolderTypes.FINISHED_CLUB_OFFERS_LIST)) {
				((LinkedList<Object>) offersList).addLast(HolderTypes.FINISHED_CLUB_OFFERS_LIST);
			}
		}
	}

	/**
	 * Shown at the top of the all-offers list for non-BASIC accounts until it has been seen.
	 * Whenever those conditions fail and it is present, it is removed with a full refresh.
	 */
	private void addAdvertisementViewHolder() {
		if (OfferListTypeOptions.ALL_OFFERS.equals(offerListTypeOptions)
				&& sharedPreferenceService.isFirstTimeSeeingPremiumAdvertisement()
				&& AccountType.BASIC != sharedPreferenceService.getSubscriptorAccountType()
				&& !offersList.contains(HolderTypes.ADVERTISEMENT)) {
			((LinkedList<Object>) offersList).addFirst(HolderTypes.ADVERTISEMENT);
		} else if (offersList.contains(HolderTypes.ADVERTISEMENT)) {
			offersList.remove(HolderTypes.ADVERTISEMENT);
			notifyDataSetChanged();
		}
	}

	public interface OnItemRemoved {

		void onRemoveItem();
	}

	/**
	 * Each ordinal is a view type, so the order of the constants fixes the type numbers. Only the
	 * two headers carry a string resource; the others keep resId at 0.
	 */
	private enum HolderTypes {
		COUNTDOWN,
		CONFIG_NOTIFICATION,
		CLUB_HEADER(R.string.club_header),
		BASIC_HEADER(R.string.basic_header),
		SUBSCRIPTION,
		FINISHED_CLUB_OFFERS_BUTTON,
		FINISHED_CLUB_OFFERS_LIST,
		ADVERTISEMENT;

		private int resId;

		public int getResId() {
			return resId;
		}

		private HolderTypes(int resId) {
			this.resId = resId;
		}

		private HolderTypes() {
		}
	}

	public static abstract class OfferCardHolder extends RecyclerView.ViewHolder {

		public OfferCardHolder(View v) {
			super(v);
		}

		public abstract void bind(Offer offer);
	}
}
