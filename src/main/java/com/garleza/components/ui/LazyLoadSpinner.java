/*
 * A Spinner whose adapter is fetched lazily on the first click. While no adapter is loaded,
 * performClick shows a blocking progress dialog and runs the AdapterLoader on a background
 * AsyncTask. populateSpinner then either shows the error message as a toast when the result is
 * null, or installs the adapter, replays the stored selection and clicks again to open the
 * drop-down. setSelection records positions before loading so they can be replayed, and setLoader
 * clears the loaded flag so the next click fetches again.
 */
package com.garleza.components.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.Toast;

import com.garleza.components.ui.adapter.AdapterLoader;

/**
 * A spinner with lazy load.
 *
 * User must provide separate strings for title, message and error message.
 *
 */
public class LazyLoadSpinner extends Spinner {

    private final Context context;
    /**
     * Set to true only by setAdapter; setDefaultAdapter leaves it false, so a placeholder adapter
     * does not stop the lazy load.
     */
    private boolean adapterLoaded = false;

    private String title;
    private String message;
    private String errorMessage;
    private AdapterLoader adapterLoader;

    /**
     * Last requested position, kept even before loading so populateSpinner can reapply it.
     */
    private int selection;
    private boolean animate;

    public LazyLoadSpinner(Context context) {
        super(context);
        this.context = context;
    }

    public LazyLoadSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public LazyLoadSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    @SuppressLint("NewApi")
    @SuppressWarnings(value = "PMD.AvoidCatchingGenericException")
    public boolean performClick() {


        // Stays true on the loading path even though the drop-down only opens after loading
        // completes.
        boolean retVal = true;
        if (adapterLoaded) {
            retVal = super.performClick();
        } else {
            if (adapterLoader == null) {
                throw new NullPointerException("An AdapterLoader must be provided");
            }

            // Indeterminate and non-cancelable, so the user waits for the load to finish.
            final ProgressDialog dlg = ProgressDialog.show(context, title, message, true, false);

            final AsyncTask<Void, Void, SpinnerAdapter> asycTask = new AsyncTask<Void, Void, SpinnerAdapter>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    dlg.show();
                }

                @Override
                protected SpinnerAdapter doInBackground(Void... params) {
                    return adapterLoader.load();
                }
                @Override
                protected void onPostExecute(SpinnerAdapter result) {
                    super.onPostExecute(result);

                    dlg.dismiss();
                    populateSpinner(result);
                };
            };

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                asycTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                asycTask.execute();
            }
        }

        return retVal;
    }

    private void populateSpinner(SpinnerAdapter result) {
        if (result == null) {
            Toast toast = Toast.makeText(context, errorMessage, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            this.setAdapter(result);
            if (selection > 0) {
                this.setSelection(selection, animate);
            }
            // The adapter is now loaded, so this click takes the super.performClick branch and
            // opens the list.
            this.performClick();
        }
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        adapterLoaded = true;
        super.setAdapter(adapter);
    }

    /**
     * Sets a placeholder only while no loaded adapter exists, without setting adapterLoaded, so
     * the next click still triggers the loader.
     */
    public void setDefaultAdapter(SpinnerAdapter adapter) {
        if (!adapterLoaded) {
            super.setAdapter(adapter);
        }
    }

    public void setLoader(AdapterLoader loader) {
        adapterLoaded = false;
        this.adapterLoader = loader;
    }

    @Override
    public void setSelection(int position, boolean animate) {
        // Before loading, the position is only recorded, not applied to the placeholder adapter.
        if (adapterLoaded) {
            super.setSelection(position, animate);
        }
        this.selection = position;
        this.animate = animate;
    }

    /**
     * Returns the recorded position, which can be set before any adapter is loaded.
     */
    public int getRealSelectedItemPosition() {
        return selection;
    }

    @Override
    public void setSelection(int position) {
        setSelection(position, false);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
