package com.garleza.components.ui.adapter;

import android.widget.SpinnerAdapter;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Decorate a @{AdapterLoader} implementation to load already in background
 * so no delay in loading occurs.
 *
 * @see AdapterLoader
 */
public final class PreFetchAdapterLoaderDecorator implements AdapterLoader {

    /**
     * Called when loading is finished.
     */
    public interface OnLoadedListener {
        /**
         * Called when the @{AdapterLoader} is finished loading.
         * @param adapter The loaded adapter
         */
        void onLoaded(SpinnerAdapter adapter);
    }

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private final AdapterLoader loader;
    private final OnLoadedListener onLoadedListener;
    private Future<SpinnerAdapter> future;

    private PreFetchAdapterLoaderDecorator(AdapterLoader loader, OnLoadedListener onLoaded) {
        this.onLoadedListener = onLoaded;
        this.loader = loader;
        this.startLoading();
    }

    private void startLoading() {
        future = EXECUTOR.submit(new Callable<SpinnerAdapter>() {
            @Override
            public SpinnerAdapter call() throws Exception {
                SpinnerAdapter ret = loader.load();
                if (onLoadedListener != null) {
                    onLoadedListener.onLoaded(ret);
                }
                return ret;
            }
        });
    }

    public static PreFetchAdapterLoaderDecorator decorate(AdapterLoader loader) {
        return new PreFetchAdapterLoaderDecorator(loader, null);
    }

    public static PreFetchAdapterLoaderDecorator decorate(AdapterLoader loader, OnLoadedListener observer) {
        return new PreFetchAdapterLoaderDecorator(loader, observer);
    }

    @Override
    @SuppressWarnings(value = "PMD.AvoidCatchingGenericException")
    public SpinnerAdapter load() {
        try {
            SpinnerAdapter ret = future.get();
            //If returned null because loading failed previously, try again
            if (ret == null) {
                startLoading();
                ret = future.get();
            }

            return ret;
        } catch (InterruptedException e) { //NOPMD
            throw new RuntimeException(e); //NOPMD
        } catch (ExecutionException e) { //NOPMD
            throw new RuntimeException(e); //NOPMD
        }
    }
}
