/*
 * Opens the calendar by selecting navigation item 2 on the offers list, then drives the
 * CalendarView with synthetic touches and a recording Canvas. tap and drawn both first call show,
 * which presses the header arrows until the shown month matches the day, keeping the shown field
 * in step with the view. cell then maps a day to its rectangle from the view's size and the
 * default locale's first weekday. The tests check each day's shading and markers, the preview and
 * result screen for a tapped day or range, the wording of range labels, and the preferences popup
 * after the calendar's help has been seen.
 */
package com.pelsarel.apps.ClaroViajes.fragment;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pelsarel.apps.ClaroViajes.AppTestCase;
import com.pelsarel.apps.ClaroViajes.ClaroviajesApplication;
import com.pelsarel.apps.ClaroViajes.R;
import com.pelsarel.apps.ClaroViajes.activity.CalendarResultActivity;
import com.pelsarel.apps.ClaroViajes.activity.MainActivity;
import com.pelsarel.apps.ClaroViajes.activity.OfferDetailsActivity;
import com.pelsarel.apps.ClaroViajes.activity.SplashActivity;
import com.pelsarel.apps.ClaroViajes.service.interfaces.SharedPreferenceService;
import com.pelsarel.apps.ClaroViajes.ui.component.CalendarView;

import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A screen tall enough to show the whole result list at once. */
@Config(qualifiers = "h4000dp")
public class CalendarFragmentTest extends AppTestCase {

    /**
     * Set once when the class loads; every tested day is an offset from it, so the same test
     * touches different calendar cells as the date changes.
     */
    private static final LocalDate TODAY = new LocalDate();

    /**
     * The MainActivity showing the calendar, not the one the splash opened.
     */
    private MainActivity main;
    /**
     * Assigned inside the setup's wait condition, and only accepted once laid out, since cell and
     * show depend on its size.
     */
    private CalendarView calendar;
    /** First day of the month the calendar shows. */
    private LocalDate shown = TODAY.withDayOfMonth(1);

    @Before
    public void openTheCalendarFromTheOffersList() throws Exception {
        storeSubscriber("MEX", "5512345678");
        final MainActivity offers = next(start(SplashActivity.class, intent(SplashActivity.class)), MainActivity.class);
        final RecyclerView list = (RecyclerView) offers.findViewById(R.id.my_recycler_view);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() > 0;
            }
        });
        // Selecting item 2 opens the calendar in a new MainActivity.
        offers.getSupportActionBar().setSelectedNavigationItem(2);
        main = next(offers, MainActivity.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                calendar = (CalendarView) main.findViewById(R.id.calendar);
                // A width above zero means the view has been laid out, so its size is usable.
                return calendar != null && calendar.getWidth() > 0;
            }
        });
    }

    @Test
    public void daysAreShadedByOffersAndTheRangePreviewsItsFirstOffer() throws Exception {
        // No offer leaves today; offer 2 alone from day 3; offers 1, 2, 3 (club) and 7 (club) on day 10.
        assertEquals(View.GONE, main.findViewById(R.id.button_container).getVisibility());
        final LocalDate onlyBasic = TODAY.plusDays(3);
        final LocalDate four = TODAY.plusDays(10);
        // Each drawn call redraws the month, so every lookup is independent.
        assertEquals(main.getResources().getColor(R.color.c19), (int) drawn(onlyBasic).get("fill"));
        assertNull(drawn(onlyBasic).get("marker"));
        assertEquals(main.getResources().getColor(R.color.c18), (int) drawn(four).get("fill"));
        assertTrue(drawn(four).containsKey("marker"));

        // A day with one offer previews it, and no button for more offers appears.
        tap(onlyBasic);
        assertEquals("Oaxaca cultural", text(R.id.preview_offer_title));
        assertEquals(View.GONE, main.findViewById(R.id.button_view_offers).getVisibility());
        main.findViewById(R.id.preview_offer).performClick();
        assertEquals("Oaxaca cultural", next(main, OfferDetailsActivity.class).getSupportActionBar().getTitle());

        tap(four);
        assertEquals("Riviera Maya Club", text(R.id.preview_offer_title));
        // Four offers on the day: the preview shows the first and the button counts the other
        // three, 4 - 1 = 3.
        assertEquals("Ver 3 ofertas más", text(R.id.view_offers));
        main.findViewById(R.id.view_offers).performClick();
        final CalendarResultActivity result = next(main, CalendarResultActivity.class);
        assertEquals("4 ofertas encontradas", result.getSupportActionBar().getSubtitle());
        final RecyclerView list = (RecyclerView) result.findViewById(R.id.my_recycler_view);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == 4;
            }
        });
        assertEquals(Arrays.asList("Playa del Carmen, Quintana Roo", "Huatulco, Oaxaca", "Oaxaca, Oaxaca", "Cancún, Quintana Roo"),
                destinations(list));
    }

    @Test
    public void rangesReadBySameDateSameMonthAndDifferentMonth() throws Exception {
        final String[] months = main.getResources().getStringArray(R.array.months);
        final LocalDate day = TODAY.plusDays(10);
        tap(day);
        // months is indexed from 0, so month 1 reads months[0].
        assertTitles(day.getDayOfMonth() + " de " + months[day.getMonthOfYear() - 1]);

        LocalDate start = TODAY.plusDays(7);
        // If start plus two days crosses a month end, the range moves to the first three days of
        // the next month so both ends share a month; for a start on the 30th of a 31-day month,
        // start becomes the 1st of the next month.
        if (start.plusDays(2).getMonthOfYear() != start.getMonthOfYear()) {
            start = start.plusDays(2).withDayOfMonth(1);
        }
        tap(start);
        tap(start.plusDays(2));
        assertTitles("Del " + start.getDayOfMonth() + " al " + (start.getDayOfMonth() + 2) + " de " + months[start.getMonthOfYear() - 1]);

        // After a whole range the next tap starts another; so does an earlier day while choosing the end.
        final LocalDate last = TODAY.plusDays(7).dayOfMonth().withMaximumValue();
        // last is the final day of start's month. Tapping last + 1 starts a range, the earlier
        // last then restarts it, and last + 1 closes it, giving the cross-month form such as "Del
        // 31 de <month> al 1 de <next month>".
        tap(last.plusDays(1));
        tap(last);
        tap(last.plusDays(1));
        assertTitles("Del " + last.getDayOfMonth() + " de " + months[last.getMonthOfYear() - 1]
                + " al 1 de " + months[last.plusDays(1).getMonthOfYear() - 1]);
    }

    @Test
    public void aPremiumSubscriberIsOfferedToCustomizeThePreferencesOnTheVisitAfterTheCalendarsHelp() {
        // Marks the calendar dialog as seen in shared preferences before the main screen is
        // started again with the same intent.
        ClaroviajesApplication.getInstance(SharedPreferenceService.class).setCalendarDialogAsSeen();

        start(MainActivity.class, main.getIntent());
        Dialog popup = null;
        // Keeps the last shown dialog that has a not_now view.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            popup = dialog.findViewById(R.id.not_now) != null ? dialog : popup;
        }
        assertTrue(popup.isShowing());
    }

    /** The range's label on the calendar and the title of the result screen it opens. */
    private void assertTitles(String expected) throws Exception {
        assertEquals(expected, text(R.id.range));
        // Each call opens a result screen, which next then takes, so assertTitles can be called
        // again for another range.
        main.findViewById(R.id.view_offers).performClick();
        assertEquals(expected, next(main, CalendarResultActivity.class).getSupportActionBar().getTitle());
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static List<String> destinations(RecyclerView list) {
        final List<String> destinations = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            destinations.add(((TextView) list.getChildAt(i).findViewById(R.id.offer_title)).getText().toString());
        }
        return destinations;
    }

    /**
     * What the calendar draws for the day: "fill", its shading colour, and "marker", a corner image.
     * A day's shading and marker are drawn just before its number.
     */
    private Map<String, Integer> drawn(final LocalDate day) {
        // show runs first so the day's month is on screen before drawing.
        show(day);
        final Map<String, Integer> drawn = new HashMap<>();
        final Map<String, Integer> pending = new HashMap<>();
        // The Canvas records instead of drawing: fill rects and bitmaps go into pending, and each
        // drawText either commits pending, if it is the day's number and nothing has been
        // committed yet, or discards it.
        calendar.draw(new Canvas() {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                // Only FILL-style rects count as shading.
                if (paint.getStyle() == Paint.Style.FILL) {
                    pending.put("fill", paint.getColor());
                }
            }

            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                // The value 1 only flags presence; the tests check the key, not the number.
                pending.put("marker", 1);
            }

            @Override
            public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
                pending.put("marker", 1);
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // Exact equality means day 3 matches "3" but not "13"; the isEmpty check keeps the
                // first match only.
                if (text.equals(String.valueOf(day.getDayOfMonth())) && drawn.isEmpty()) {
                    drawn.putAll(pending);
                }
                // Clearing after every text ties each shading or marker to the next number drawn.
                pending.clear();
            }
        });
        return drawn;
    }

    private void tap(LocalDate day) {
        show(day);
        final RectF cell = cell(day);
        touch(cell.centerX(), cell.centerY());
    }

    /** Moves the calendar with its header arrows to the day's month. */
    private void show(LocalDate day) {
        // Compares first-of-month dates; each step presses the right arrow, 10 px from the right
        // edge, or the left one at x 10, both at y 10 in the header, and moves shown by one month
        // to match.
        while (!shown.equals(day.withDayOfMonth(1))) {
            final boolean forward = shown.isBefore(day);
            touch(forward ? calendar.getWidth() - 10 : 10, 10);
            shown = forward ? shown.plusMonths(1) : shown.minusMonths(1);
        }
    }

    /** The day's cell: below a header row and a week day row of 0.6 rows, seven days a row. */
    private RectF cell(LocalDate day) {
        final float width = calendar.getWidth() / 7f;
        // 7.6 rows in all: a header of 1, a week day row of 0.6 and six week rows.
        final float height = calendar.getHeight() / 7.6f;
        // Converts java.util.Calendar's weekday numbers, Sunday 1 to Saturday 7, to Joda's, Monday
        // 1 to Sunday 7: Sunday gives (1 + 5) % 7 + 1 = 7 and Monday gives (2 + 5) % 7 + 1 = 1.
        final int firstDayOfWeek = (Calendar.getInstance().getFirstDayOfWeek() + 5) % 7 + 1;
        // Offset of the 1st from the week's start plus day - 1; with a Monday-first week and a
        // month starting on Wednesday, (3 - 1 + 7) % 7 = 2, so day 10 gets index 11.
        final int index = (shown.getDayOfWeek() - firstDayOfWeek + 7) % 7 + day.getDayOfMonth() - 1;
        final float left = (index % 7) * width;
        // Index 11 lands in column 11 % 7 = 4 and week row 11 / 7 = 1, so its top is 1.6 rows plus
        // one row.
        final float top = height * 1.6f + (index / 7) * height;
        return new RectF(left, top, left + width, top + height);
    }

    private void touch(float x, float y) {
        final long time = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart: a tap with no movement.
        calendar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
