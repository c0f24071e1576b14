/*
 * Inflates the offer header layout into the given parent and sets its text once, at construction.
 * The holder has no bind step, so the header text cannot change afterwards.
 */
package com.pelsarel.apps.ClaroViajes.adapter.row;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelsarel.apps.ClaroViajes.R;

public class HeaderHolder extends RecyclerView.ViewHolder {

    public HeaderHolder(ViewGroup parent, String headerText) {
        this(LayoutInflater.from(parent.getContext()).inflate(R.layout.offer_header, parent, false), headerText);
    }

    private HeaderHolder(View v, String headerText) {
        super(v);
        ((TextView) v.findViewById(R.id.header)).setText(headerText);
    }
}
