/*
 * Shows the offers found for a date range picked in a calendar. The range is summarised in the
 * action bar. The caller builds the launch Intent with getIntent, which packs the offer list and
 * both Joda dates as Serializable extras. onCreate reads them back and hands the list to
 * AllOffersFragment in the main placeholder. The title follows three date formats, the subtitle
 * counts the offers, and the menu key on LG devices is routed by hand to open the options menu.
 */
package com.pelsarel.apps.ClaroViajes.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.pelsarel.apps.ClaroViajes.R;
import com.pelsarel.apps.ClaroViajes.activity.base.ClaroviajesBaseStruct;
import com.pelsarel.apps.ClaroViajes.fragment.AllOffersFragment;
import com.pelsarel.apps.ClaroViajes.model.Offer;
import com.pelsarel.apps.ClaroViajes.util.GoogleAnalyticsUtil;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;

public class CalendarResultActivity extends ClaroviajesBaseStruct {

    private static final String OFFERS_LIST = "OFFERS_LIST";
    private static final String START_DATE = "START_DATE";
    private static final String END_DATE = "END_DATE";

    public static Intent getIntent(Context context, List<Offer> offers, LocalDate startDate, LocalDate endDate) {
        Intent calendarResultIntent = new Intent(context, CalendarResultActivity.class);

        // Copied into an ArrayList because the List interface itself is not Serializable. Every
        // Offer must also be Serializable, or the extra fails when it is written.
        calendarResultIntent.putExtra(OFFERS_LIST, new ArrayList<>(offers));
        calendarResultIntent.putExtra(START_DATE, startDate);
        calendarResultIntent.putExtra(END_DATE, endDate);

        return calendarResultIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);

        // Obtengo la información requerida para el reemplazo del texto en la barra
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Unchecked cast. It holds only when the activity is started from getIntent, which stores
        // an ArrayList of Offer.
        List<Offer> offers = (List<Offer>) bundle.get(OFFERS_LIST);
        LocalDate startDate = (LocalDate) bundle.get(START_DATE);
        LocalDate endDate = (LocalDate) bundle.get(END_DATE);

        // Needs a support action bar from the theme, because setTextInActionBar dereferences it
        // without a null check.
        setTextInActionBar(getSupportActionBar(), offers.size(), startDate, endDate);

        Fragment allOffersFragment = AllOffersFragment.newInstance(offers, true);
        addFragmentWithNoBackstack(allOffersFragment);
    }

    private void setTextInActionBar(ActionBar actionBar, int offersAmount,
                                    LocalDate startDate, LocalDate endDate) {

        actionBar.setTitle(getTitle(startDate, endDate));
        // offersAmount picks the plural form and is also the format argument, so 1 and 5 read as
        // "1 … / 5 …" in their own forms.
        actionBar.setSubtitle(getResources().getQuantityString(R.plurals.calendar_result_action_bar_title,
                offersAmount, offersAmount));
    }

    /**
     * Picks one of three formats. The same day gives day and month; the same month and year gives
     * the start day, end day and one month; otherwise both days and both months are shown. For
     * example, 5 March to 9 March uses the second format with 5, 9 and months[2].
     */
    private String getTitle(LocalDate startDate, LocalDate endDate) {
        String title;
        int startDay = startDate.getDayOfMonth();
        int endDay = endDate.getDayOfMonth();
        String[] months = getResources().getStringArray(R.array.months);
        // Joda months run from 1 to 12, so subtracting 1 indexes the array, which must hold 12
        // entries in calendar order.
        String startMonth = months[startDate.getMonthOfYear() - 1];
        if (startDate.equals(endDate)) {
            title = getString(R.string.calendar_result_action_bar_same_date, startDay, startMonth);
        } else if (isInTheSameMonth(startDate, endDate)) {
            title = getString(R.string.calendar_result_action_bar_same_month, startDay, endDay, startMonth);
        } else {
            String endMonth = months[endDate.getMonthOfYear() - 1];
            title = getString(R.string.calendar_result_action_bar_diferent_month, startDay, startMonth, endDay, endMonth);
        }
        return title;
    }

    private boolean isInTheSameMonth(LocalDate startDate, LocalDate endDate) {
        // The year is compared too, so the same month in different years falls through to the
        // two-month format.
        return startDate.getYear() == endDate.getYear() &&
                startDate.getMonthOfYear() == endDate.getMonthOfYear();
    }

    @Override
    public void fragmentExistBackPressed(Fragment fragment) {
    }

    @Override
    protected int getMainFragmentPlaceholder() {
        // AllOffersFragment is added into this container by onCreate.
        return R.id.main_content_placeholder;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.help_icon, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.help_icon:
                GoogleAnalyticsUtil.track("P24", "Calendar", "Ayuda", "");
                startActivity(MainActivity.getHelpIntent(this));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Fix lg onKeyDown
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // On LG devices the menu key press is consumed, so no default handling runs; the menu is
        // opened on key release instead.
        if (keyCode == KeyEvent.KEYCODE_MENU && "LGE".equalsIgnoreCase(Build.BRAND)) {
            result = true;
        } else {
            result= super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Fix lg onKeyUp
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_MENU && "LGE".equalsIgnoreCase(Build.BRAND)) {
            // Opens the options menu manually, matching the press that was consumed in onKeyDown.
            openOptionsMenu();
            result = true;
        } else {
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }
}
