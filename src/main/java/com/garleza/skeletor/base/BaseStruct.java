package com.garleza.skeletor.base;

import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;

/**
 * Base of the screens that show their fragments in one placeholder of their own layout.
 */
public abstract class BaseStruct extends ActionBarActivity {

    /**
     * @return the id of the layout's container that holds the main fragment, or 0 when the
     * screen places no fragment.
     */
    protected abstract int getMainFragmentPlaceholder();

    /**
     * Called on Back while the placeholder holds a fragment, before the usual Back handling
     * (popping the fragment back stack, or finishing the screen when it is empty).
     *
     * @param fragment the fragment shown in the placeholder.
     */
    public abstract void fragmentExistBackPressed(Fragment fragment);

    /**
     * Puts the fragment into the main placeholder, replacing the one shown there, without a back
     * stack entry: Back then leaves the screen instead of removing the fragment.
     *
     * @param fragment the fragment to show.
     */
    public void addFragmentWithNoBackstack(final Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(getMainFragmentPlaceholder(), fragment)
                .commit();
    }

    @Override
    public void onBackPressed() {
        final int placeholder = getMainFragmentPlaceholder();
        if (placeholder != 0) {
            final Fragment fragment = getSupportFragmentManager().findFragmentById(placeholder);
            if (fragment != null) {
                fragmentExistBackPressed(fragment);
            }
        }
        super.onBackPressed();
    }
}
