package com.garleza.skeletor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garleza.skeletor.interfaces.FragmentFactory;

/**
 * Base of a screen made of a content fragment and a sidebar fragment that slides in from the start
 * edge over the content. The view is built here in code: a DrawerLayout holding the content
 * container and the sidebar container. The home button of the action bar shows
 * getHomeUpIndicator() and opens or closes the sidebar.
 * <p>
 * The content starts as the fragment of the FragmentFactory found in the intent under
 * FRAGMENT_FACTORY_EXTRA, else as newDefaultContentFragment(). Later the content is replaced,
 * with a back stack entry, by the factory's fragment of a new intent (onNewIntent, for instance
 * from an intent with FLAG_ACTIVITY_SINGLE_TOP) or of a sidebar view wired with
 * setSidebarListener.
 */
public abstract class SlideMenuStruct extends ActionBarActivity {

    /**
     * The intent extra holding the FragmentFactory of the content to show.
     */
    public static final String FRAGMENT_FACTORY_EXTRA = "fragmentFactory";

    /**
     * Id of the container of the content fragment.
     */
    public static final int CONTENT_PLACEHOLDER_ID = 0x0f5a0001;

    /**
     * Id of the container of the sidebar fragment.
     */
    public static final int SIDEBAR_PLACEHOLDER_ID = 0x0f5a0002;

    private DrawerLayout drawerLayout;
    private FrameLayout sidebarPlaceholder;

    /**
     * @return the content fragment shown when the intent carries no FragmentFactory.
     */
    protected abstract Fragment newDefaultContentFragment();

    /**
     * @return the fragment shown in the sidebar.
     */
    protected abstract Fragment newDefaultSidebarFragment();

    /**
     * @return the drawable resource shown by the action bar's home button.
     */
    public abstract int getHomeUpIndicator();

    /**
     * Lets the subclass add its extras to the intent built for a sidebar selection, before its
     * fragment replaces the content.
     */
    protected abstract void putExtraInIntent(Intent intent);

    /**
     * Called after the content was replaced by the fragment of the intent's FragmentFactory.
     *
     * @param fragment the new content fragment.
     * @param intent   the intent that carried its factory.
     */
    protected abstract void postReplaceFragment(Fragment fragment, Intent intent);

    /**
     * @return the activity class the intents of sidebar selections are addressed to.
     */
    protected abstract Class<? extends Activity> getActivityClass();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(buildView());

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(getHomeUpIndicator());

        // After a recreation the fragment manager brings the fragments back by itself.
        if (savedInstanceState == null) {
            final FragmentFactory fragmentFactory = getFragmentFactory(getIntent());
            final Fragment contentFragment = fragmentFactory != null
                    ? fragmentFactory.newFragment() : newDefaultContentFragment();

            getSupportFragmentManager().beginTransaction()
                    .replace(CONTENT_PLACEHOLDER_ID, contentFragment)
                    .replace(SIDEBAR_PLACEHOLDER_ID, newDefaultSidebarFragment())
                    .commit();

            if (fragmentFactory != null) {
                postReplaceFragment(contentFragment, getIntent());
            }
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        final FragmentFactory fragmentFactory = getFragmentFactory(intent);
        if (fragmentFactory != null) {
            replaceContentFragment(fragmentFactory, intent);
        }
    }

    /**
     * @return the fragment shown as content, or null before it is attached.
     */
    public Fragment getContentFragment() {
        return getSupportFragmentManager().findFragmentById(CONTENT_PLACEHOLDER_ID);
    }

    /**
     * @return the fragment shown in the sidebar, or null before it is attached.
     */
    public Fragment getSidebarFragment() {
        return getSupportFragmentManager().findFragmentById(SIDEBAR_PLACEHOLDER_ID);
    }

    /**
     * Sets the width of the sidebar.
     *
     * @param width    the width, in pixels or in density independent pixels.
     * @param inPixels true when width is in pixels, false when it is in dp.
     */
    public void setSidebarWidth(final int width, final boolean inPixels) {
        final int widthInPixels = inPixels ? width : Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, width, getResources().getDisplayMetrics()));
        final ViewGroup.LayoutParams layoutParams = sidebarPlaceholder.getLayoutParams();
        layoutParams.width = widthInPixels;
        sidebarPlaceholder.setLayoutParams(layoutParams);
    }

    /**
     * Makes each view of the sidebar whose id is a key of fragmentMap replace the content with the
     * fragment of its factory, and close the sidebar.
     *
     * @param sidebarView the sidebar's view holding the menu entries.
     * @param fragmentMap the factories by view id.
     */
    public void setSidebarListener(final View sidebarView, final SparseArray<FragmentFactory> fragmentMap) {
        for (int i = 0; i < fragmentMap.size(); i++) {
            final FragmentFactory fragmentFactory = fragmentMap.valueAt(i);
            sidebarView.findViewById(fragmentMap.keyAt(i)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    onSidebarItemSelected(fragmentFactory);
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            toggleSidebar();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (isSidebarShown()) {
            drawerLayout.closeDrawer(sidebarPlaceholder);
        } else {
            super.onBackPressed();
        }
    }

    private View buildView() {
        drawerLayout = new DrawerLayout(this);

        final FrameLayout contentPlaceholder = new FrameLayout(this);
        contentPlaceholder.setId(CONTENT_PLACEHOLDER_ID);
        drawerLayout.addView(contentPlaceholder, new DrawerLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        sidebarPlaceholder = new FrameLayout(this);
        sidebarPlaceholder.setId(SIDEBAR_PLACEHOLDER_ID);
        drawerLayout.addView(sidebarPlaceholder, new DrawerLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));

        return drawerLayout;
    }

    /**
     * Opens the sidebar when it is closed, and closes it otherwise.
     */
    private void toggleSidebar() {
        if (isSidebarShown()) {
            drawerLayout.closeDrawer(sidebarPlaceholder);
        } else {
            drawerLayout.openDrawer(sidebarPlaceholder);
        }
    }

    private boolean isSidebarShown() {
        return drawerLayout.isDrawerOpen(sidebarPlaceholder) || drawerLayout.isDrawerVisible(sidebarPlaceholder);
    }

    /**
     * Builds the intent of a sidebar selection, addressed to getActivityClass() like the intents
     * that reach onNewIntent, and shows its fragment.
     */
    private void onSidebarItemSelected(final FragmentFactory fragmentFactory) {
        final Intent intent = new Intent(this, getActivityClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(FRAGMENT_FACTORY_EXTRA, fragmentFactory);
        putExtraInIntent(intent);
        setIntent(intent);
        replaceContentFragment(fragmentFactory, intent);
    }

    private void replaceContentFragment(final FragmentFactory fragmentFactory, final Intent intent) {
        final Fragment fragment = fragmentFactory.newFragment();
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction()
                .replace(CONTENT_PLACEHOLDER_ID, fragment);
        // Back returns to the content shown before.
        if (fragmentManager.findFragmentById(CONTENT_PLACEHOLDER_ID) != null) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
        fragmentManager.executePendingTransactions();

        drawerLayout.closeDrawer(sidebarPlaceholder);
        postReplaceFragment(fragment, intent);
    }

    private static FragmentFactory getFragmentFactory(final Intent intent) {
        return intent != null ? (FragmentFactory) intent.getSerializableExtra(FRAGMENT_FACTORY_EXTRA) : null;
    }
}
