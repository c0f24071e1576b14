/*
 * Shows a row with an OK button and a countdown, rewritten every second as hours:minutes:seconds.
 * The timer starts in the constructor, so counting begins when the holder is created, not when it
 * is bound. When the time runs out, the row opens the offers screen in MainActivity, but only if
 * its view is still attached. Tapping OK calls removeItem, which does nothing in this class and
 * can be overridden.
 */
package com.pelsarel.apps.ClaroViajes.adapter.row;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelsarel.apps.ClaroViajes.R;
import com.pelsarel.apps.ClaroViajes.activity.MainActivity;
import com.pelsarel.apps.ClaroViajes.fragment.factory.OffersFragmentFactory;

import java.util.concurrent.TimeUnit;

public class CountDownViewHolder extends RecyclerView.ViewHolder {

    /**
     * These are bounds in seconds for a countdown row: 0 up to 86399, one second short of a full
     * day, so the hour field stays within two digits.
     */
    public static final int SECONDS_MIN_TO_SHOW_COUNTDOWN = 0;
    public static final int SECONDS_MAX_TO_SHOW_COUNTDOWN = 24 * 60 * 60 - 1;

    public CountDownViewHolder(ViewGroup parent, long millisInFuture) {
        this(LayoutInflater.from(parent.getContext()).inflate(R.layout.countdown, parent, false), millisInFuture);
    }

    public CountDownViewHolder(View v, long millisInFuture) {
        super(v);
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeItem();
            }
        };

        v.findViewById(R.id.countdown_ok).setOnClickListener(listener);

        final TextView countDownText = (TextView) v.findViewById(R.id.countdown_time);
        new CountDownTimer(millisInFuture, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                countDownText.setText(getFormatTimerCountDown(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                // A row that was removed, or whose screen was closed, opens nothing.
                if (!ViewCompat.isAttachedToWindow(v)) {
                    return;
                }
                final Context context = v.getContext();
                final Intent intent = MainActivity.getIntent(context);
                intent.putExtra("fragmentFactory", new OffersFragmentFactory());
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
            }
        }.start();
    }

    /**
     * Splits the remaining time into whole hours, then the minutes and seconds left over. Example:
     * 3,725,000 ms gives 1 hour, 62 total minutes minus 60 = 2, and 3725 total seconds minus 3720
     * = 5, so "01:02:05".
     */
    private String getFormatTimerCountDown(long millisUntilFinished) {
        final long hour = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
        final long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
        final long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
        return String.format("%02d:%02d:%02d", hour, minutes
                - TimeUnit.HOURS.toMinutes(hour), seconds
                - TimeUnit.MINUTES.toSeconds(minutes));
    }

    public void removeItem() {
    }
}
