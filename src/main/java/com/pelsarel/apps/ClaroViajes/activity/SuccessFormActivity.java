/*
 * Confirmation screen shown after a form is sent, titled according to the RequestFormType passed
 * through getIntent. It hosts no main fragment, and the Up button simply closes it.
 */
package com.pelsarel.apps.ClaroViajes.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.pelsarel.apps.ClaroViajes.R;
import com.pelsarel.apps.ClaroViajes.activity.base.ClaroviajesBaseStruct;
import com.pelsarel.apps.ClaroViajes.model.enums.RequestFormType;

public class SuccessFormActivity extends ClaroviajesBaseStruct {

    private static final String REQUEST_FORM_TYPE_KEY = "REQUEST_FORM_TYPE_KEY";

    /**
     * The enum travels as a serializable extra that onCreate reads back under the same key.
     */
    public static Intent getIntent(Context context, RequestFormType requestFormType) {
        Intent intent = new Intent(context, SuccessFormActivity.class);
        intent.putExtra(REQUEST_FORM_TYPE_KEY, requestFormType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success_form);
        // With no extras the title is left unchanged.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Object requestFormType = getIntent().getExtras().get(REQUEST_FORM_TYPE_KEY);
            // Identity comparison is valid for enum constants. Any value other than FAULT,
            // including null, gets the suggestion title.
            if (RequestFormType.FAULT == requestFormType) {
                setTitle(R.string.activity_report_fault_title);
            } else {
                setTitle(R.string.activity_send_suggestion_title);
            }
        }
    }

    @Override
    protected int getMainFragmentPlaceholder() {
        return 0;
    }

    @Override
    public void fragmentExistBackPressed(Fragment fragment) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            // Up finishes this screen instead of navigating to a parent activity.
            case android.R.id.home:
                finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

}
