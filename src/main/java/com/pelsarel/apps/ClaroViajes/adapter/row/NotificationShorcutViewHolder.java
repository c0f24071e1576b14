/*
 * Shows a button row that, when tapped, opens MainActivity with a ConfigFragmentFactory in its
 * extras under the key "fragmentFactory".
 */
package com.pelsarel.apps.ClaroViajes.adapter.row;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelsarel.apps.ClaroViajes.R;
import com.pelsarel.apps.ClaroViajes.activity.MainActivity;
import com.pelsarel.apps.ClaroViajes.fragment.factory.ConfigFragmentFactory;

public class NotificationShorcutViewHolder extends RecyclerView.ViewHolder {

    public NotificationShorcutViewHolder(ViewGroup parent) {
        this(LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_shorcut_button, parent, false));
    }

    private NotificationShorcutViewHolder(View v) {
        super(v);

        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Context context = v.getContext();
                final Intent intent = MainActivity.getIntent(context);
                intent.putExtra("fragmentFactory", new ConfigFragmentFactory());
                // setFlags replaces any flags that MainActivity.getIntent put on the intent. With
                // FLAG_ACTIVITY_SINGLE_TOP, a MainActivity already at the top of the task receives
                // the intent instead of a new instance being created.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
            }
        };
        v.findViewById(R.id.notification_button_container).setOnClickListener(onClickListener);
    }
}
