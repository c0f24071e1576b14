/*
 * Screen for sending a fault report or a suggestion. The caller chooses between them through the
 * RequestFormType extra that getIntent stores. Only the title differs here. FAULT gives the
 * fault-report title, and any other value gives the suggestion title, including a missing extra.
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

public class ErrorFormActivity extends ClaroviajesBaseStruct {

    private static final String REQUEST_FORM_TYPE_KEY = "REQUEST_FORM_TYPE_KEY";

    public static Intent getIntent(Context context, RequestFormType requestFormType) {
        Intent intent = new Intent(context, ErrorFormActivity.class);
        // The enum is stored as a Serializable extra; after unparcelling, enum deserialization
        // gives back the same constant, so the reference comparison in onCreate still holds.
        intent.putExtra(REQUEST_FORM_TYPE_KEY, requestFormType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_form);
        // With no extras at all, the title stays as declared for the activity.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Object requestFormType = getIntent().getExtras().get(REQUEST_FORM_TYPE_KEY);
            if (RequestFormType.FAULT == requestFormType) {
                setTitle(R.string.activity_report_fault_title);
            } else {
                setTitle(R.string.activity_send_suggestion_title);
            }
        }
    }

    @Override
    public void fragmentExistBackPressed(Fragment fragment) {
    }

    @Override
    protected int getMainFragmentPlaceholder() {
        return 0;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up closes this activity outright rather than going through onBackPressed.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
