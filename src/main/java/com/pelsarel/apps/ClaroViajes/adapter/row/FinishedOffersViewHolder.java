/*
 * Hosts a nested RecyclerView that lays out the given offers in a two-column grid through
 * ClubOffersGridAdapter. Everything is wired once in the constructor, and the holder has no bind
 * step, so the offers list stays fixed for the holder's life.
 */
package com.pelsarel.apps.ClaroViajes.adapter.row;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.pelsarel.apps.ClaroViajes.R;
import com.pelsarel.apps.ClaroViajes.adapter.ClubOffersGridAdapter;
import com.pelsarel.apps.ClaroViajes.model.Offer;

import java.util.List;

public class FinishedOffersViewHolder extends RecyclerView.ViewHolder {

    private final RecyclerView recyclerView;

    public FinishedOffersViewHolder(Context context, List<Offer> offers) {
        this(LayoutInflater.from(context).inflate(R.layout.finished_offers_holder, null, false), context, offers);
    }

    public FinishedOffersViewHolder(View view, Context context, List<Offer> offers) {
        super(view);
        recyclerView = (RecyclerView) view.findViewById(R.id.finished_offers);
        // A fixed size tells the RecyclerView that changes to the adapter's contents don't alter
        // its own dimensions, so it can skip a full re-layout when they happen.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        ClubOffersGridAdapter clubOffersGridAdapter = new ClubOffersGridAdapter(offers);
        recyclerView.setAdapter(clubOffersGridAdapter);
    }
}
