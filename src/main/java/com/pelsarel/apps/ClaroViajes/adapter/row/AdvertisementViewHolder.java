/*
 * Holder for an advertisement card in a RecyclerView: the public constructor inflates
 * holder_advertisement for the parent, and the private one wires the close view to the removal
 * callback.
 */
package com.pelsarel.apps.ClaroViajes.adapter.row;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelsarel.apps.ClaroViajes.R;
import com.pelsarel.apps.ClaroViajes.adapter.OfferCardViewAdapter;

/**
 * Premium advertisement card of the offers list; its close button removes it through the callback.
 */
public class AdvertisementViewHolder extends RecyclerView.ViewHolder {

    public AdvertisementViewHolder(ViewGroup parent, OfferCardViewAdapter.OnItemRemoved onItemRemoved) {
        // attachToRoot is false because the RecyclerView attaches holder views itself.
        this(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_advertisement, parent, false), onItemRemoved);
    }

    private AdvertisementViewHolder(View v, final OfferCardViewAdapter.OnItemRemoved onItemRemoved) {
        super(v);
        v.findViewById(R.id.advertisement_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback takes no position, so which item goes is up to the OnItemRemoved
                // implementation.
                onItemRemoved.onRemoveItem();
            }
        });
    }
}
