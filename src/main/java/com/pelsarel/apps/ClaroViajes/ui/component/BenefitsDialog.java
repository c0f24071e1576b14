/*
 * Reuses the offer-club dialog as an information popup. After the parent's onCreate inflates the
 * views, it hides the divider and the positive button, labels the dismiss-only negative button OK
 * and replaces the title.
 */
package com.pelsarel.apps.ClaroViajes.ui.component;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.pelsarel.apps.ClaroViajes.R;

public class BenefitsDialog extends OfferClubDialog {

    public BenefitsDialog(final Fragment fragment) {
        super(fragment);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViewById(R.id.divider).setVisibility(View.GONE);
        positive.setVisibility(View.GONE);
        negative.setText(R.string.ok);

        titleTextView.setText(R.string.benefits_dialog_title);
    }
}
