/*
 * Wraps a single button row whose click calls showFinishedClubOffers, a hook that does nothing in
 * this class and that a subclass, such as an anonymous one, can override.
 */
package com.pelsarel.apps.ClaroViajes.adapter.row;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.pelsarel.apps.ClaroViajes.R;

public class FinishedOfferClubButtonHolder extends RecyclerView.ViewHolder {

    public FinishedOfferClubButtonHolder(Context context) {
        // The layout is inflated without a parent, so only a Context is needed to build the row.
        this(LayoutInflater.from(context).inflate(R.layout.finished_club_offers_button, null, false));
    }

    private FinishedOfferClubButtonHolder(View view) {
        super(view);
        view.findViewById(R.id.finished_club_offers_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                showFinishedClubOffers();
            }
        });
    }

    public void showFinishedClubOffers() {
    }
}
