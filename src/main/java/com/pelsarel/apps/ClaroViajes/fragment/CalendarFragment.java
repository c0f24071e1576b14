/*
 * Shows travel offers on a calendar, shading each day by how many currently published offers can
 * depart on it and marking days that include non-basic (club) offers. The offer list arrives
 * through the fragment arguments, so the fragment must be built with newInstance. onViewCreated
 * turns that list into offersMap, keyed by departure day. The day decorator, the range preview and
 * the view-offers button all read that map. Choosing a range refreshes a preview card with the
 * first offer after sorting, and the button opens the result activity for the whole range. The
 * fragment also sets up the call-center button, one-time dialogs, an action-bar spinner that
 * switches to other offer lists, and a hidden Facebook login used after an SMS subscription.
 */
package com.pelsarel.apps.ClaroViajes.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.pelsarel.apps.ClaroViajes.ClaroviajesApplication;
import com.pelsarel.apps.ClaroViajes.R;
import com.pelsarel.apps.ClaroViajes.activity.CalendarResultActivity;
import com.pelsarel.apps.ClaroViajes.activity.MainActivity;
import com.pelsarel.apps.ClaroViajes.activity.OfferDetailsActivity;
import com.pelsarel.apps.ClaroViajes.fragment.factory.ConfigFragmentFactory;
import com.pelsarel.apps.ClaroViajes.interfaces.ActionBarConfig;
import com.pelsarel.apps.ClaroViajes.model.AmountOffers;
import com.pelsarel.apps.ClaroViajes.model.Offer;
import com.pelsarel.apps.ClaroViajes.model.enums.AccountType;
import com.pelsarel.apps.ClaroViajes.model.enums.Country;
import com.pelsarel.apps.ClaroViajes.model.enums.OfferListTypeOptions;
import com.pelsarel.apps.ClaroViajes.model.enums.ProductType;
import com.pelsarel.apps.ClaroViajes.service.interfaces.SharedPreferenceService;
import com.pelsarel.apps.ClaroViajes.service.interfaces.SubscriptorService;
import com.pelsarel.apps.ClaroViajes.ui.component.CalendarView;
import com.pelsarel.apps.ClaroViajes.ui.component.OfferClubDialog;
import com.pelsarel.apps.ClaroViajes.ui.component.SubscriptionSuccessDialog;
import com.pelsarel.apps.ClaroViajes.util.CallCenterUtil;
import com.pelsarel.apps.ClaroViajes.util.GoogleAnalyticsUtil;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.google.inject.Inject;
import com.garleza.skeletor.interfaces.FragmentFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joda.time.LocalDate;

public class CalendarFragment extends Fragment implements ActionBarConfig{
	/**
	 * Passed to OfferClubDialog; onActivityResult matches this code to show the subscription
	 * success dialog.
	 */
	private static final int SMS_REQUEST_CODE = 9002;
	/**
	 * Bundle key under which newInstance stores the offer list and onViewCreated reads it back.
	 */
	private static final String OFFERS_LIST = "OFFERSLIST";
	private static final String REFRESH = "REFRESH";
	private CalendarView calendarView;
	private List<Offer> offers;
	/**
	 * Offer on the preview card; showPreviewOffer sets it and the preview click listener opens it.
	 */
	private Offer previewOffer;
	/**
	 * The five paints are shades for offer-count buckets; getPaint picks one and onViewCreated
	 * sets their colours.
	 */
	private Paint rangeColor1;
	private Paint rangeColor2;
	private Paint rangeColor3;
	private Paint rangeColor4;
	private Paint rangeColor5;
	/**
	 * Maps each departure day to the offers published today that can depart on it; built once in
	 * onViewCreated and then only read.
	 */
	private Map<LocalDate, AmountOffers> offersMap;
	private TextView offersButton;
	private Dialog offersNotFoundDialog;
	private OfferClubDialog offerClubDialog;
	/**
	 * Handed to SubscriptionSuccessDialog; its user-info callback sends the Facebook token and
	 * user id to the subscriptor service.
	 */
	private LoginButton hiddenLoginButton;


	/**
	 * The injected fields stay null until ClaroviajesApplication.injectMembers runs in onCreate.
	 */
	@Inject
	private ImageLoader imageLoader;

	@Inject
	private SharedPreferenceService sharedPreferenceService;

	@Inject
	private SubscriptorService subscriptorService;

	/**
	 * The list is copied into an ArrayList because Bundle.putSerializable needs a Serializable,
	 * and later changes to the caller's list do not reach the fragment.
	 */
	public static Fragment newInstance(List<Offer> offersList) {
		final CalendarFragment calendarFragment = new CalendarFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(OFFERS_LIST, new ArrayList<Offer>(offersList));

		calendarFragment.setArguments(bundle);
		return calendarFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection runs first because later lifecycle steps use the injected services.
		ClaroviajesApplication.injectMembers(this);

		// Built here because setupPreviewOffer, called from onViewCreated, may show this dialog
		// for an empty range.
		setupOffersNotFoundDialog();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
	 * android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_calendar, container, false);
	}

	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// getString throws NotFoundException when the cost message has no resource. In that case
		// the cost text is hidden and the call-center card is pinned to the bottom of its parent.
		try{
			getString(R.string.call_cost_message);
		} catch (Resources.NotFoundException e) {
			view.findViewById(R.id.callcenter_cost).setVisibility(View.GONE);
			CardView callCenterContainer = (CardView) view.findViewById(R.id.callcenter_container);

			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) callCenterContainer.getLayoutParams();
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			callCenterContainer.setLayoutParams(layoutParams);
		}

		calendarView = (CalendarView) view.findViewById(R.id.calendar);
		offersButton = (TextView) view.findViewById(R.id.view_offers);

		rangeColor1 = new Paint();
		rangeColor1.setColor(getResources().getColor(R.color.c19));
		rangeColor2 = new Paint();
		rangeColor2.setColor(getResources().getColor(R.color.c18));
		rangeColor3 = new Paint();
		rangeColor3.setColor(getResources().getColor(R.color.c17));
		rangeColor4 = new Paint();
		rangeColor4.setColor(getResources().getColor(R.color.c16));
		rangeColor5 = new Paint();
		rangeColor5.setColor(getResources().getColor(R.color.c14));

		Bundle arguments = getArguments();
		// The unchecked cast holds because newInstance stored an ArrayList of Offer under this
		// key.
		offers = (List<Offer>) arguments.getSerializable(OFFERS_LIST);

		offersMap = new HashMap<LocalDate, AmountOffers>();
		final LocalDate currentDate = new LocalDate();

		// The latest departureUntil over every offer, published today or not, becomes the
		// calendar's maximum date.
		LocalDate lastDeperature = null;
		// Only offers whose publication window contains today are indexed, and both ends count: an
		// offer published from Mar 1 until Mar 31 is still included on Mar 31.
		for (Offer offer : offers) {
			if(!currentDate.isBefore(offer.getPublishedSince().toLocalDate()) &&
					!currentDate.isAfter(offer.getPublishedUntil().toLocalDate())){
				// The offer is added under each day of its departure window, ends included, so a
				// window from the 10th to the 12th adds it under three keys.
				List<LocalDate> datesBetween = getDatesBetween(offer.getDepartureSince(), offer.getDepartureUntil());

				for (LocalDate date : datesBetween) {
					if(offersMap.containsKey(date)){
						offersMap.get(date).addOffer(offer);
					}else{
						offersMap.put(date, new AmountOffers(offer));
					}
				}
			}

			if(lastDeperature == null || lastDeperature.isBefore(offer.getDepartureUntil())){
				lastDeperature = offer.getDepartureUntil();
			}
		}


		// Start of today in milliseconds; the calendar's minimum date and the cut-off below which
		// the decorator marks nothing.
		final long minDate = currentDate.toDateTimeAtStartOfDay().getMillis();
		calendarView.setMinDate(minDate);
		calendarView.setMaxDate(lastDeperature.toDateTimeAtStartOfDay().getMillis());

		calendarView.setDateViewDecorator(new CalendarView.DateViewDecorator() {
			@Override
			public Drawable getCornerDrawable(Calendar date) {
				// The calendar millis are turned into a LocalDate so they can match the offersMap
				// keys.
				LocalDate localDate = new LocalDate(date.getTimeInMillis());

				if(date.getTimeInMillis() >= minDate &&
						offersMap.containsKey(localDate)) {
					// The corner icon appears only when the day's AmountOffers reports a club
					// offer.
					if (offersMap.get(localDate).isContainsOffersClub()) {
						return getResources().getDrawable(R.drawable.icn_indicador_calendario);
					}
				}

				return null;
			}

			@Override
			public Paint getOverheadPaint(Calendar date) {
				final LocalDate localDate = new LocalDate(date.getTimeInMillis());

				if(date.getTimeInMillis() >= minDate &&
						offersMap.containsKey(localDate)) {
					// The number of offers on the day picks the shade; for example, 5 offers gives
					// rangeColor3.
					return getPaint(offersMap.get(localDate).getOffersList().size());
				}

				return null;
			}
		});

		offersButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LocalDate start = new LocalDate(calendarView.getDate());
				LocalDate end = new LocalDate(calendarView.getDateEnd());

				// A set, so an offer whose window covers several selected days is listed only
				// once.
				Set<Offer> offersList = getOffersByDateRange(start, end);

				if(!offersList.isEmpty()){
					// The result activity gets the offers sorted by sortOffers, along with the
					// range bounds for its title.
					getActivity().startActivity(CalendarResultActivity.getIntent(
							getActivity(),
							sortOffers(new ArrayList<Offer>(offersList)),
							start, end));
				}else{
					Toast.makeText(getActivity(), R.string.calendar_empty_date, Toast.LENGTH_SHORT).show();
				}
			}
		});

		// The first preview uses the calendar's current date as both the start and the end, which
		// is a one-day range.
		setupPreviewOffer(view, new LocalDate(calendarView.getDate()), new LocalDate(calendarView.getDate()));

		calendarView.setOnRangeSelectedListener(new CalendarView.OnRangeSelectedListener() {
			@Override
			public void onRangeSelected() {
				// Each new range selection rebuilds the preview from the calendar's start and end
				// dates.
				setupPreviewOffer(view, new LocalDate(calendarView.getDate()), new LocalDate(calendarView.getDateEnd()));
			}
		});

		// The dialog gets this fragment and the request code, so its result returns to
		// onActivityResult here.
		offerClubDialog = new OfferClubDialog(this, SMS_REQUEST_CODE);

		hiddenLoginButton = (LoginButton) view.findViewById(R.id.hidden_facebook_login_button);
		hiddenLoginButton.setUserInfoChangedCallback(new LoginButton.UserInfoChangedCallback() {
			// callback when the user info changes
			@Override
			public void onUserInfoFetched(GraphUser user) {
				// A null user means no profile was fetched, so nothing is sent.
				if (user != null) {
					subscriptorService.sendFacebookData(Session.getActiveSession().getAccessToken(), user.getId(), new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e("AllOfferFragment", "onErrorResponse", error.getCause());
							Toast.makeText(getActivity(),
									getString(R.string.facebook_failed),
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});

		final Country country = sharedPreferenceService.getCountry();

		TextView callcenter = (TextView) view.findViewById(R.id.callcenter);

		if (CallCenterUtil.isCallCenterAvailable(country)) {
			callcenter.setEnabled(false);
			callcenter.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icn_llamar_inact, 0, 0, 0);
		}

		// For COL the call button is hidden entirely, whatever the availability check above
		// decided.
		if(Country.COL.equals(sharedPreferenceService.getCountry())){
			callcenter.setVisibility(View.GONE);
		}

		callcenter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The analytics event is recorded before the call is started.
				GoogleAnalyticsUtil.track("P24", "Calendario", "Llamar", country.name());
				CallCenterUtil.call(getActivity(), country);
			}
		});

		// The calendar help dialog takes priority. The premium customize popup can only appear on
		// a later visit, after the help dialog has been marked as seen.
		if(sharedPreferenceService.isFirstTimeSeeingCalendarDialog()) {
			final Dialog calendarDialog = new Dialog(getActivity(), R.style.claroViajesDialog);
			calendarDialog.setContentView(R.layout.dialog_calendar);

			calendarDialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GoogleAnalyticsUtil.track("P24", "Calendario", "Entendido", country.name());
					calendarDialog.dismiss();
				}
			});

			// Marking it seen on dismiss counts any way of closing it, the OK button or back.
			calendarDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					sharedPreferenceService.setCalendarDialogAsSeen();
				}
			});

			calendarDialog.show();
		}else{
			// Only non-BASIC accounts are offered the preferences popup.
			if(AccountType.BASIC != sharedPreferenceService.getSubscriptorAccountType()) {
				if (sharedPreferenceService.isFirstTimeSeeingPremiumCustomizePreferencesPopup()) {
					final Dialog customizePreferencesDialog = new Dialog(getActivity(), R.style.claroViajesDialog);
					customizePreferencesDialog.setContentView(R.layout.customize_preferences);

					customizePreferencesDialog.findViewById(R.id.config).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Both buttons mark the popup as seen, so it is shown at most until
							// the user picks one.
							sharedPreferenceService.setPremiumCustomizePreferencesPopupAsSeen();
							customizePreferencesDialog.dismiss();

							Intent intent = MainActivity.getIntent(getActivity());

							// MainActivity reads the fragmentFactory extra to choose its fragment.
							// SINGLE_TOP reuses the instance already on top instead of stacking a
							// new one.
							intent.putExtra("fragmentFactory", new ConfigFragmentFactory());
							intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							getActivity().startActivity(intent);
						}
					});

					customizePreferencesDialog.findViewById(R.id.not_now).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							sharedPreferenceService.setPremiumCustomizePreferencesPopupAsSeen();
							customizePreferencesDialog.dismiss();
						}
					});

					customizePreferencesDialog.show();
				}
			}
		}

		view.findViewById(R.id.preview_offer).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens whichever offer the last showPreviewOffer call stored.
				getActivity().startActivity(OfferDetailsActivity.getIntent(getActivity(), previewOffer));
			}
		});
	}

	/**
	 * Collects the union of offers on each day from startDate to endDate, both included, and skips
	 * days with no entry. If start is after end, getDatesBetween returns nothing and the set is
	 * empty.
	 */
	private Set<Offer> getOffersByDateRange(LocalDate startDate, LocalDate endDate){
		List<LocalDate> dateRange = getDatesBetween(startDate, endDate);

		Set<Offer> offersList = new HashSet<Offer>();
		for (LocalDate date : dateRange) {
			if(offersMap.containsKey(date)){
				offersList.addAll(offersMap.get(date).getOffersList());
			}
		}

		return offersList;
	}

	/**
	 * Sorts the given list in place, newest publishedSince first, then splits it: non-NORMAL
	 * offers come first and NORMAL ones last, each group keeping date order. For example, A NORMAL
	 * Mar 5, B club Mar 3 and C NORMAL Mar 1 give [B, A, C]. Callers pass a fresh ArrayList, so
	 * the sort changes nothing they keep.
	 */
	private LinkedList<Offer> sortOffers(List<Offer> offers){
		Collections.sort(offers, new Comparator<Offer>() {
			@Override
			public int compare(Offer lhs, Offer rhs) {
				return rhs.getPublishedSince().compareTo(lhs.getPublishedSince());
			}
		});

		LinkedList<Offer> sortedOffers = new LinkedList<Offer>();
		LinkedList<Offer> basicOffers = new LinkedList<Offer>();

		for (Offer offer : offers) {
			if(ProductType.NORMAL == offer.getType()){
				basicOffers.add(offer);
			}else{
				sortedOffers.add(offer);
			}
		}

		// Appends the NORMAL offers after every other type.
		sortedOffers.addAll(sortedOffers.size(),basicOffers);

		return sortedOffers;
	}

	private void setupPreviewOffer(View view, LocalDate startDate, LocalDate endDate){
		// sortOffers always returns a list, so only the emptiness check decides which branch runs.
		List<Offer> offers = sortOffers(new ArrayList<Offer>(getOffersByDateRange(startDate, endDate)));

		((TextView)view.findViewById(R.id.range)).setText(getSelectedRangeDate(startDate, endDate));

		if(offers != null && !offers.isEmpty()){
			view.findViewById(R.id.button_container).setVisibility(View.VISIBLE);
			showPreviewOffer(view, offers.get(0));

			// The first offer fills the preview and the button counts the rest. With 4 offers, the
			// preview shows one and the plural text gets 3; with a single offer the button is
			// hidden.
			int offerLeft = offers.size() -1;
			if(offerLeft == 0){
				view.findViewById(R.id.button_view_offers).setVisibility(View.GONE);
			}else{
				view.findViewById(R.id.button_view_offers).setVisibility(View.VISIBLE);
				offersButton.setText(getResources().
						getQuantityString(R.plurals.view_offers, offerLeft, offerLeft));
			}
		}else{
			view.findViewById(R.id.button_container).setVisibility(View.GONE);
			// Shown for any empty range, including the initial one-day range set up in
			// onViewCreated.
			offersNotFoundDialog.show();
		}
	}

	/**
	 * Stores the offer for the preview click and fills the card. The image comes from the offer's
	 * first image URL, so the offer needs at least one image.
	 */
	private void showPreviewOffer(View view, Offer offer){
		previewOffer = offer;
		((TextView) view.findViewById(R.id.preview_offer_title)).setText(offer.getTitle());
		((TextView) view.findViewById(R.id.preview_offer_subtitle)).setText(offer.getHotel());
		((NetworkImageView) view.findViewById(R.id.preview_image)).setDefaultImageResId(R.drawable.img_precargada_calendario);
		((NetworkImageView) view.findViewById(R.id.preview_image)).setImageUrl(offer.getImages().get(0), imageLoader);

		LinearLayout previewStarsContainer = (LinearLayout) view.findViewById(R.id.preview_stars_container);
		// Every star is hidden first, then the first getHotelStars are shown. The container must
		// have at least that many children.
		for (int i = 0; i < previewStarsContainer.getChildCount(); i++) {
			previewStarsContainer.getChildAt(i).setVisibility(View.GONE);
		}

		for (int i = 0; i < offer.getHotelStars(); i++) {
			previewStarsContainer.getChildAt(i).setVisibility(View.VISIBLE);
		}

		TextView previewOfferPriceStrikethrough = ((TextView) view.findViewById(R.id.preview_offer_price_strikethrough));
		TextView previewOfferPrice = ((TextView) view.findViewById(R.id.preview_offer_price));
		TextView previewOfferOff = ((TextView) view.findViewById(R.id.preview_offer_off));

		// NORMAL offers show only the plain price. Other types show the discounted price, the
		// struck-through original price and the discount label.
		if(ProductType.NORMAL == offer.getType()){
			previewOfferPriceStrikethrough.setVisibility(View.INVISIBLE);
			previewOfferPrice.setText(getString(R.string.price, offer.getPrice()));
			previewOfferOff.setVisibility(View.GONE);
		}else{
			previewOfferPrice.setText(getString(R.string.price, offer.geDiscountPriceWithFormat()));

			previewOfferPriceStrikethrough.setVisibility(View.VISIBLE);
			previewOfferPriceStrikethrough.setText(getString(R.string.price, offer.getPriceWithFormat()));
			// The OR adds the strike-through flag and keeps the paint flags already set.
			previewOfferPriceStrikethrough.setPaintFlags(previewOfferPriceStrikethrough.getPaintFlags() |Paint.STRIKE_THRU_TEXT_FLAG);

			previewOfferOff.setVisibility(View.VISIBLE);
			previewOfferOff.setText(getString(R.string.discount, offer.getDiscount()));
		}
	}

	/**
	 * Builds the range title with one of three formats. The month array is indexed by monthOfYear
	 * - 1, so 1 to 12 becomes 0 to 11. Mar 5 to Mar 5 uses the same-date format, Mar 5 to Mar 9
	 * gives (5, 9, months[2]), and Mar 30 to Apr 2 uses the different-month format.
	 */
	private String getSelectedRangeDate(LocalDate startDate, LocalDate endDate){
		int startDay = startDate.getDayOfMonth();
		int endDay = endDate.getDayOfMonth();

		final String[] months = getResources().getStringArray(R.array.months);

		String startMonth = months[startDate.getMonthOfYear() - 1];
		String title;
		if(startDate.equals(endDate)){//mismo dia
			title = getString(R.string.calendar_result_action_bar_same_date, startDay, startMonth);
		}else if(startDate.getYear() == endDate.getYear() && startDate.getMonthOfYear() == endDate.getMonthOfYear()){//mismo mes
			title = getString(R.string.calendar_result_action_bar_same_month, startDay, endDay, startMonth);
		}else{// mes diferente
			String endMonth = months[endDate.getMonthOfYear() - 1];
			title = getString(R.string.calendar_result_action_bar_diferent_month, startDay, startMonth, endDay, endMonth);
		}

		return title;
	}

	private Paint getPaint(int amountOffers){
		Paint paint;

		// Buckets of two: 1 to 2, 3 to 4, 5 to 6 and 7 to 8 get rangeColor1 to rangeColor4, and 9
		// or more gets rangeColor5. Zero means no paint.
		switch (amountOffers) {
			case 0:
				paint = null;
				break;
			case 1:
			case 2:
				paint = rangeColor1;
				break;
			case 3:
			case 4:
				paint = rangeColor2;
				break;
			case 5:
			case 6:
				paint = rangeColor3;
				break;
			case 7:
			case 8:
				paint = rangeColor4;
				break;
			default:
				paint = rangeColor5;
				break;
		}

		return paint;
	}

	/**
	 * Returns every day from start to end, both included. The same day gives one element, and a
	 * start after the end gives an empty list.
	 */
	public static List<LocalDate> getDatesBetween(LocalDate start, LocalDate end){
		List<LocalDate> dateList = new ArrayList<LocalDate>();

		LocalDate date = start;
		while (date.isBefore(end) || date.isEqual(end)) {
			dateList.add(date);
			date = date.plusDays(1);
		}

		return dateList;
	}

	/* (non-Javadoc)
	 * @see com.pelsarel.apps.ClaroViajes.interfaces.ActionBarConfig#configureActionBar(android.support.v7.app.ActionBar)
	 */
	@Override
	public void configureActionBar(final ActionBar actionbar) {
		// Turns the action bar into a spinner over the action_list items; the last item is the one
		// kept selected on this screen.
		actionbar.setDisplayShowTitleEnabled(false);
		actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		final String[] actionList = getResources().getStringArray(R.array.action_list);
		final int lastItem = actionList.length -1;
		final ArrayAdapter mSpinnerAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.action_list, R.layout.spinner_item);
		mSpinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);


		actionbar.setListNavigationCallbacks(mSpinnerAdapter, new ActionBar.OnNavigationListener() {

			@Override
			public boolean onNavigationItemSelected(int itemPosition, long itemId) {

				Intent intent = new Intent(getActivity().getApplicationContext(), MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

				// The chosen item is matched by its label text against the option strings.
				if(getActivity().getString(R.string.club_offer_option).equals(mSpinnerAdapter.getItem(itemPosition))){
					if(sharedPreferenceService.getSubscriptorAccountType() == AccountType.BASIC){
						offerClubDialog.show();
						// BASIC users get the club dialog instead of moving, and the spinner goes
						// back to the last item so the club option does not stay selected.
						actionbar.setSelectedNavigationItem(lastItem);
					}else{
						intent.putExtra("fragmentFactory", new AllOfferFragmentFactory(
								OfferListTypeOptions.CLUB_OFFER, (sharedPreferenceService.getSubscriptorAccountType() != AccountType.BASIC)));
						getActivity().startActivity(intent);
					}
				}else if(getActivity().getString(R.string.all_offers_option).equals(mSpinnerAdapter.getItem(itemPosition))){
					// The all-offers option always asks MainActivity to refresh, through the
					// REFRESH extra.
					intent.putExtra(REFRESH, true);
					intent.putExtra("fragmentFactory", new AllOfferFragmentFactory(
							OfferListTypeOptions.ALL_OFFERS, (sharedPreferenceService.getSubscriptorAccountType() != AccountType.BASIC)));
					getActivity().startActivity(intent);
				}

				return true;
			}
		});

		actionbar.setSelectedNavigationItem(lastItem);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// Any result with this request code shows the success dialog, whatever the resultCode is.
		if(requestCode == SMS_REQUEST_CODE){
			new SubscriptionSuccessDialog(getActivity(), hiddenLoginButton).show();
		}
	}

	private void setupOffersNotFoundDialog(){
		// Uses getActivity, so it must run while the fragment is attached, as it does from
		// onCreate.
		offersNotFoundDialog = new Dialog(getActivity(), R.style.claroViajesDialog);
		offersNotFoundDialog.setContentView(R.layout.dialog_calendar_offers_not_found);
		offersNotFoundDialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				offersNotFoundDialog.dismiss();
			}
		});
	}

	/**
	 * A serializable factory sent as the fragmentFactory Intent extra; newFragment builds the
	 * offer list fragment for the stored list type.
	 */
	private static class AllOfferFragmentFactory implements FragmentFactory {
		private static final long serialVersionUID = 1951501989753939002L;
		private final OfferListTypeOptions type;

		public AllOfferFragmentFactory(OfferListTypeOptions offerListTypeOptions, boolean premiumClient) {
			type = offerListTypeOptions;
		}


		@Override
		public Fragment newFragment() {
			// Each call creates a new AllOffersFragment for the stored type.
			return AllOffersFragment.newInstance(type);
		}
	}
}
