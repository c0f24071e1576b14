/*
 * Shows a list of image URLs as swipeable pages. The static getIntent packs the URLs into an
 * intent extra. onCreate reads them back and builds one GalleryItemFragment per URL with
 * FIT_CENTER scaling. It hands that list to a FragmentPageAdapter on the ViewPager. The title
 * reads as the current page out of the total and is refreshed from the page listener. The menu
 * offers help, and LGE devices get special handling for the menu key.
 */
package com.pelsarel.apps.ClaroViajes.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import com.pelsarel.apps.ClaroViajes.R;
import com.pelsarel.apps.ClaroViajes.activity.base.ClaroviajesActionBarActivity;
import com.pelsarel.apps.ClaroViajes.adapter.FragmentPageAdapter;
import com.pelsarel.apps.ClaroViajes.fragment.GalleryItemFragment;
import com.pelsarel.apps.ClaroViajes.util.GoogleAnalyticsUtil;

import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends ClaroviajesActionBarActivity {

    /**
     * Extra key shared by the static getIntent and onCreate, so both must use this constant.
     */
    private static final String IMAGE_URL = "IMAGE_URL";

    /**
     * Filled in onCreate. changeTitle reads its size, so it must not be called before onCreate
     * builds the list.
     */
    private List<Fragment> fragments;

    /**
     * A static two-argument overload, distinct from the inherited no-argument getIntent() used in
     * onCreate. The list is copied because putStringArrayListExtra requires an ArrayList.
     */
    public static Intent getIntent(Context context, List<String> imagesUrl) {
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putStringArrayListExtra(IMAGE_URL, new ArrayList<String>(imagesUrl));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        // Expects the activity to have been started with an intent from the static getIntent.
        List<String> imagesUrl = getIntent().getStringArrayListExtra(IMAGE_URL);
        ViewPager viewPager = (ViewPager)findViewById(R.id.page);

        fragments = new ArrayList<Fragment>();
        for (String url : imagesUrl) {
            fragments.add(GalleryItemFragment.newInstance(url, ImageView.ScaleType.FIT_CENTER));
        }
        // The pager opens on page 0, so the title starts at the 1-based position 1. With three
        // URLs it is formatted with 1 and 3.
        changeTitle(1);
        FragmentPageAdapter adapter = new FragmentPageAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);

        viewPager.setOnPageChangeListener(new GalleryPageChangeListener());
    }

    private void changeTitle(int position) {
        setTitle(getString(R.string.gallery_title, position, fragments.size()));
    }

    /**
     * Creation method.
     *
     * @param menu
     *            actions.
     * @return <code>boolean</code>.
     *
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.help_icon, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Handle selection of menu items.
     *
     * @param item
     *            selected.
     * @return true if handled here, <code>super.onOptionsItemSelected(item)</code> otherwise.
     *
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                break;
            }
            case R.id.help_icon:
                GoogleAnalyticsUtil.track("P15", "Galeria", "Ayuda", "");
                startActivity(MainActivity.getHelpIntent(this));
                break;

            default:
                // Unhandled items fall through to the superclass, and its result is returned.
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Consumes the menu key down event on LGE devices.
     *
     * @param keyCode
     *            key.
     * @param event
     *            key event instance.
     * @return <code> boolean </code>
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // && binds tighter than ?:, so menu key presses on LGE devices are consumed here with
        // true. Everything else goes to super. onKeyUp then opens the menu.
        return keyCode == KeyEvent.KEYCODE_MENU
                && "LGE".equalsIgnoreCase(Build.BRAND) ? true : super.onKeyDown(
                keyCode, event);
    }

    /**
     * Intercept key up events in order to show menu properly for LGE devices.
     *
     * @param keyCode
     *            key.
     * @param event
     *            key event instance.
     * @return <code> boolean </code>
     */
    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        boolean handled;
        // Only the combination of the menu key and an LGE brand, compared case-insensitively,
        // opens the options menu directly.
        if (keyCode == KeyEvent.KEYCODE_MENU
                && "LGE".equalsIgnoreCase(Build.BRAND)) {
            openOptionsMenu();
            handled = true;
        } else {
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }

    private class GalleryPageChangeListener implements  ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // ViewPager positions are 0-based, so the third page, position 2, shows 3 in the
            // title.
            changeTitle(position + 1);
        }
    }

}
