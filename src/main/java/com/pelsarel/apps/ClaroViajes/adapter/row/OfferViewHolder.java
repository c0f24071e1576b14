/*
 * Fills an offer card from an Offer each time the adapter binds it: destination title, a swipeable
 * image pager, price or travel dates, hotel stars and club-offer styling. Club offers that end
 * within 90 minutes also get a circular progress ring with a minute/second countdown. Because
 * holders are recycled, bind first calls reset to stop the countdown timer and ring animator left
 * from the previous offer; those two fields are the only state carried between binds. A click on
 * the card opens the offer details, and taps on the image pager are forwarded to that same click.
 */
package com.pelsarel.apps.ClaroViajes.adapter.row;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelsarel.apps.ClaroViajes.ClaroviajesApplication;
import com.pelsarel.apps.ClaroViajes.R;
import com.pelsarel.apps.ClaroViajes.activity.OfferDetailsActivity;
import com.pelsarel.apps.ClaroViajes.adapter.FragmentPageAdapter;
import com.pelsarel.apps.ClaroViajes.adapter.OfferCardViewAdapter;
import com.pelsarel.apps.ClaroViajes.fragment.GalleryItemFragment;
import com.pelsarel.apps.ClaroViajes.model.Offer;
import com.pelsarel.apps.ClaroViajes.model.enums.AccountType;
import com.pelsarel.apps.ClaroViajes.model.enums.OfferListTypeOptions;
import com.pelsarel.apps.ClaroViajes.model.enums.ProductType;
import com.pelsarel.apps.ClaroViajes.service.interfaces.SharedPreferenceService;
import com.pascalwelsch.holocircularprogressbar.HoloCircularProgressBar;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.joda.time.LocalDateTime;
import org.joda.time.Minutes;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class OfferViewHolder extends OfferCardViewAdapter.OfferCardHolder {

    /**
     * Formats departure dates as the day and a short month name; the travel-date line uppercases
     * the result later.
     */
    private static final DateTimeFormatter FORMATTER = DateTimeFormat.forPattern("d MMM");
    /**
     * Both constants describe the same 90-minute window: the first in minutes, for the countdown
     * condition, and the second, 5,400,000 ms, as the full duration of the ring animation.
     */
    private static final int DEFAULT_TIME_LEFT = 90;
    private static final int TIME_LEFT_IN_MILLISECONDS = 90 * 60 * 1000;


    private final TextView offerTitle;
    private final TextView offerSubtitle;
    private final TextView offerPrice;
    private final TextView offerOriginalPrice;
    private final TextView offerOff;
    private final TextView clubOffer;
    private final LinearLayout starsContainer;
    private final TextView date;
    private final OfferListTypeOptions offerListTypeOptions;
    private final SharedPreferenceService sharedPreferenceService;
    private final ViewPager viewPager;
    private final Fragment fragment;
    private final RelativeLayout circularProgressBarContainer;
    /**
     * These two are set only while a countdown runs for the bound offer; reset clears both before
     * each bind.
     */
    private CountDownTimer countDownTimer;
    private ObjectAnimator mProgressBarAnimator;

    public OfferViewHolder(Fragment fragment, ViewGroup parent, OfferListTypeOptions offerListTypeOptions) {
        this(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_offer, parent, false), offerListTypeOptions, fragment);
    }

    private OfferViewHolder(View v, OfferListTypeOptions offerListTypeOptions, Fragment fragment) {
        super(v);
        offerTitle = (TextView) v.findViewById(R.id.offer_title);
        offerSubtitle = (TextView) v.findViewById(R.id.offer_subtitle);
        offerPrice = (TextView) v.findViewById(R.id.offer_price);
        offerOriginalPrice = (TextView) v.findViewById(R.id.offer_original_price);
        offerOff = (TextView) v.findViewById(R.id.offer_off);
        clubOffer = (TextView) v.findViewById(R.id.club_offer);
        starsContainer = (LinearLayout) v.findViewById(R.id.stars_container);
        date = (TextView) v.findViewById(R.id.date);
        this.offerListTypeOptions = offerListTypeOptions;
        sharedPreferenceService = ClaroviajesApplication.getInstance(SharedPreferenceService.class);
        viewPager = (ViewPager) v.findViewById(R.id.view_pager);
        this.fragment = fragment;
        circularProgressBarContainer = (RelativeLayout) v.findViewById(R.id.circularProgressBarContainer);
    }

    @Override
    public void bind(final Offer offer) {
        final Context context = itemView.getContext();

        // Stops the previous offer's timer and animator so their callbacks don't keep writing into
        // this recycled card.
        reset();

        offerTitle.setText(offer.getDestination());
        // Builds one GalleryItemFragment per image URL, paged through the hosting fragment's
        // fragment manager.
        ArrayList<Fragment> imageList = new ArrayList<>();
        for (String url : offer.getImages()) {
            imageList.add(GalleryItemFragment.newInstance(url));
        }
        final FragmentPageAdapter adapter = new FragmentPageAdapter(fragment.getFragmentManager(), imageList);
        viewPager.setAdapter(adapter);
        // The pager's view id becomes the offer id narrowed to int; intValue keeps only the low 32
        // bits of the long.
        viewPager.setId(Long.valueOf(offer.getId()).intValue());
        // Turns a short touch on the pager into a click on the whole card. The down position is
        // saved, and on up the touch counts as a tap if the finger moved horizontally no more than
        // the paging touch slop. Example: with a slop of 16 px, down at x=100 and up at x=110
        // gives 10, a tap; up at x=140 gives 40, a swipe.
        viewPager.setOnTouchListener(new View.OnTouchListener() {

            private float positionX;
            // get ViewConfiguration constant
            final ViewConfiguration vc = ViewConfiguration.get(context);
            // swipeMinDistance will store the minimum distance;
            // the user needs to move his finger to be considered a swipe
            final int swipeMinDistance = vc.getScaledPagingTouchSlop();

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    positionX = event.getX();
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    float upX = event.getX();
                    float xDistance = Math.abs(upX - positionX);
                    if (xDistance <= swipeMinDistance) { //was a tap
                        itemView.performClick();
                    }
                }
                //return false so the view pager is able to scroll.
                return false;
            }
        });

        if (ProductType.CLUB == offer.getType()) {
            clubOffer.setVisibility(View.VISIBLE);
            offerOff.setVisibility(View.VISIBLE);
            offerOff.setText(context.getString(R.string.discount, offer.getDiscount()));
            offerPrice.setTextColor(context.getResources().getColor(R.color.c1));
            offerOriginalPrice.setVisibility(View.VISIBLE);
            offerOriginalPrice.setText(context.getString(R.string.price, offer.getPriceWithFormat()));
            // OR-ing in the strike-through flag keeps the view's other paint flags.
            offerOriginalPrice.setPaintFlags(offerOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            final LocalDateTime now = LocalDateTime.now();


            // Whole minutes from now until the offer stops being published; the value is zero or
            // negative once that time has passed.
            final int timeLeft = getTimeLeft(offer.getPublishedUntil(), now);

            // Only offers ending within the next 90 minutes, and not already ended, get the ring
            // and countdown; every other club offer hides the ring.
            if (timeLeft <= DEFAULT_TIME_LEFT && timeLeft > 0) {
                ((TextView) itemView.findViewById(R.id.countdown_title)).setText(context.getResources().getQuantityString(R.plurals.time_left_title, timeLeft, timeLeft));
                circularProgressBarContainer.setVisibility(View.VISIBLE);
                final HoloCircularProgressBar progressBar = (HoloCircularProgressBar) itemView.findViewById(R.id.circularProgressBar);
                // Rotating 180 degrees around the Y axis mirrors the ring horizontally.
                progressBar.setRotationY(180);

                // The animator always spans the full 90 minutes and is then moved forward, after
                // start, by the time already gone, so the ring ends when the offer does. Example:
                // 30 minutes left gives 1,800,000 ms, and the play time is set to 5,400,000 −
                // 1,800,000 = 3,600,000, two thirds of the run.
                final int timeLeftInMilliseconds = timeLeft * 60 * 1000;
                // Given a single value, the animator runs from the bar's current progress to 1.
                mProgressBarAnimator = ObjectAnimator.ofFloat(progressBar, "progress", 1);
                mProgressBarAnimator.setDuration(TIME_LEFT_IN_MILLISECONDS);
                mProgressBarAnimator.start();
                mProgressBarAnimator.setCurrentPlayTime(TIME_LEFT_IN_MILLISECONDS - timeLeftInMilliseconds);

                countDownTimer = new CountDownTimer(timeLeftInMilliseconds, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Total minutes left, plus the seconds within the current minute. Example:
                        // 125,000 ms gives 2 minutes and 125 − 120 = 5 seconds.
                        final long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
                        final long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);

                        ((TextView) itemView.findViewById(R.id.countdown_minutes)).setText(context.getResources().getString(R.string.time_left_min, minutes));
                        ((TextView) itemView.findViewById(R.id.countdown_seconds)).setText(context.getResources().getString(R.string.time_left_sec, seconds - TimeUnit.MINUTES.toSeconds(minutes)));
                    }

                    @Override
                    public void onFinish() {
                        // When the countdown ends, only the ring is hidden; the card is not
                        // rebound.
                        circularProgressBarContainer.setVisibility(View.GONE);
                    }
                };
                countDownTimer.start();
            } else {
                circularProgressBarContainer.setVisibility(View.GONE);
            }

        } else {
            // INVISIBLE keeps space for the club label and original price, so the card keeps the
            // club layout, while GONE removes the discount text entirely.
            offerOff.setVisibility(View.GONE);
            clubOffer.setVisibility(View.INVISIBLE);
            offerPrice.setTextColor(context.getResources().getColor(R.color.c7));
            offerOriginalPrice.setVisibility(View.INVISIBLE);
            circularProgressBarContainer.setVisibility(View.GONE);
        }

        // Every star view ends INVISIBLE, still holding its space, before the needed number are
        // shown again below.
        for (int i = 0; i < starsContainer.getChildCount(); i++) {
            starsContainer.getChildAt(i).setVisibility(View.GONE);
        }
        for (int i = 0; i < starsContainer.getChildCount(); i++) {
            starsContainer.getChildAt(i).setVisibility(View.INVISIBLE);
        }

        // Finished travels show the short description and a departure date range in place of
        // prices and stars.
        if (offerListTypeOptions == OfferListTypeOptions.MY_FINISHED_TRAVELS) {
            offerSubtitle.setText(offer.getShortDescription().toUpperCase());
            date.setVisibility(View.VISIBLE);
            offerPrice.setVisibility(View.GONE);
            offerOriginalPrice.setVisibility(View.GONE);
            // Both dates pass through FORMATTER and are uppercased; in an English locale the 3rd
            // and 10th of March become "3 MAR" and "10 MAR".
            date.setText(context.getString(R.string.finished_travel_date, offer.getDepartureSince().toString(FORMATTER).toUpperCase(), offer.getDepartureUntil().toString(FORMATTER).toUpperCase()));
        } else {
            date.setVisibility(View.GONE);
            offerSubtitle.setText(offer.getHotel().toUpperCase());
            offerPrice.setVisibility(View.VISIBLE);

            offerPrice.setText(context.getString(R.string.price, offer.geDiscountPriceWithFormat()));

            // Shows the first getHotelStars star views. The count must not exceed the number of
            // children in starsContainer, because getChildAt returns null past the end.
            for (int i = 0; i < offer.getHotelStars(); i++) {
                starsContainer.getChildAt(i).setVisibility(View.VISIBLE);
            }


            // This runs after the club branch made the original price visible, so for club offers
            // seen by a BASIC account both prices end up hidden while keeping their space.
            if (ProductType.CLUB == offer.getType() && AccountType.BASIC == sharedPreferenceService.getSubscriptorAccountType()) {
                offerPrice.setVisibility(View.INVISIBLE);
                offerOriginalPrice.setVisibility(View.INVISIBLE);
            }
        }

        // The listener is set on every bind so the click always carries the offer currently shown;
        // the pager's tap forwarding also lands here.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Context context = v.getContext();
                context.startActivity(OfferDetailsActivity.getIntent(context, offer));
            }
        });
    }

    /**
     * Cancels and drops the countdown timer and ring animator from the previous bind; either one
     * that is null is left alone.
     */
    private void reset() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (mProgressBarAnimator != null) {
            // Seeking to 0 before cancelling puts the ring back at the animation's start value,
            // since cancel leaves the property where it is.
            mProgressBarAnimator.setCurrentPlayTime(0);
            mProgressBarAnimator.cancel();
            mProgressBarAnimator = null;
        }
    }

    private int getTimeLeft(final LocalDateTime finishedDate, final LocalDateTime now) {

        // minutesBetween counts only whole minutes, so 89 minutes 59 seconds gives 89.
        return Minutes.minutesBetween(now, finishedDate).getMinutes();
    }

}
