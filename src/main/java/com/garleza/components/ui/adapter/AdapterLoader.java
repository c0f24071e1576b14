package com.garleza.components.ui.adapter;

import android.widget.SpinnerAdapter;

/**
 * Retrieves the spinner data.
 *
 */
public interface AdapterLoader {
    /**
     * Load the adapter for the spinner.
     *
     * This is performed on background.
     * @return a @{SpinnerAdapter} or null if an error occured. Errors must be handled by this method so UI is refreshed.
     */
    SpinnerAdapter load();
}
