/*
 * Builds the side menu: the constructor maps menu item view ids to fragment factories, and
 * onViewCreated hands that map to MainActivity so it can wire the menu clicks. Tapping the session
 * area opens a benefits dialog for premium accounts or a subscription dialog otherwise, tagged
 * with a request code that onActivityResult checks before restarting MainActivity. A hidden
 * Facebook login button reports the fetched user, whose id and the session access token go to the
 * subscriptor service. onResume refreshes the title and subtitle from the stored account type.
 */
package com.pelsarel.apps.ClaroViajes.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelsarel.apps.ClaroViajes.ClaroviajesApplication;
import com.pelsarel.apps.ClaroViajes.R;
import com.pelsarel.apps.ClaroViajes.activity.MainActivity;
import com.pelsarel.apps.ClaroViajes.fragment.factory.ConfigFragmentFactory;
import com.pelsarel.apps.ClaroViajes.fragment.factory.OffersFragmentFactory;
import com.pelsarel.apps.ClaroViajes.model.enums.AccountType;
import com.pelsarel.apps.ClaroViajes.model.enums.SubscriptionType;
import com.pelsarel.apps.ClaroViajes.service.interfaces.SharedPreferenceService;
import com.pelsarel.apps.ClaroViajes.service.interfaces.SubscriptorService;
import com.pelsarel.apps.ClaroViajes.ui.component.BenefitsDialog;
import com.pelsarel.apps.ClaroViajes.ui.component.OfferClubDialog;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.google.inject.Inject;
import com.garleza.skeletor.interfaces.FragmentFactory;

public class SideMenuFragment extends Fragment {
    /**
     * SMS and PIN request codes go to OfferClubDialog and come back in onActivityResult; they must
     * stay distinct so the two flows can be told apart.
     */
    private static final int SMS_REQUEST_CODE = 9000;
    private static final int PIN_REQUEST_CODE = 9001;
    /**
     * Keyed by menu item view id; SparseArray maps int keys without boxing them.
     */
    private final SparseArray<FragmentFactory> fragmentMap;
    @Inject
    private SharedPreferenceService sharedPreferenceService;
    @Inject
    private SubscriptorService subscriptorService;
    private TextView sideMenuTitle;
    private TextView sideMenuSubtitle;
    private LoginButton hiddenLoginButton;

    /**
     * Built in the constructor, so each fragment instance has its own factories, ready before
     * onViewCreated passes the map to MainActivity.
     */
    public SideMenuFragment() {
        this.fragmentMap = new SparseArray<FragmentFactory>();
        fragmentMap.put(R.id.menu_help, new HelpFragmentFactory());
        fragmentMap.put(R.id.menu_config, new ConfigFragmentFactory());
        fragmentMap.put(R.id.menu_my_travels, new MyTravelsFragmentFactory());
        fragmentMap.put(R.id.menu_offers, new OffersFragmentFactory());
    }

    public static Fragment newInstance() {
        return new SideMenuFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        return inflater.inflate(R.layout.side_menu, container, false);
    }

    public void postReplaceFragment(final Intent inputIntent) {
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection in onCreate makes both services available before onViewCreated and onResume
        // use them.
        ClaroviajesApplication.injectMembers(this);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        sideMenuTitle = (TextView) view.findViewById(R.id.side_menu_title);
        sideMenuSubtitle = (TextView) view.findViewById(R.id.side_menu_subtitle);
        final LinearLayout sessionContainer = (LinearLayout) view.findViewById(R.id.session_container);
        hiddenLoginButton = (LoginButton) view.findViewById(R.id.hidden_facebook_login_button);

        hiddenLoginButton.setUserInfoChangedCallback(new LoginButton.UserInfoChangedCallback() {
            @Override
            public void onUserInfoFetched(GraphUser graphUser) {
                // A null user is ignored; only a fetched user triggers the upload.
                if (graphUser != null) {
                    final String accessToken = Session.getActiveSession().getAccessToken();
                    final String facebookId = graphUser.getId();
                    // Only an error listener is supplied; on failure the cause is logged and a
                    // short toast is shown.
                    subscriptorService.sendFacebookData(accessToken, facebookId, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(final VolleyError error) {
                            Log.e("AllOfferFragment", "onErrorResponse", error.getCause());
                            Toast.makeText(getActivity(), getString(R.string.facebook_failed), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });

        // The cast requires this fragment to be hosted by MainActivity, otherwise it throws
        // ClassCastException.
        final MainActivity topActivity = (MainActivity) getActivity();
        topActivity.setSidebarListener(view, fragmentMap);
        sessionContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final AccountType accountType = sharedPreferenceService.getSubscriptorAccountType();

                Dialog dialog = null;
                // PREMIUM and PREMIUM_FREE get the benefits dialog; any other type gets
                // OfferClubDialog with 9000 when the subscription type is SMS and 9001 otherwise.
                if (accountType == AccountType.PREMIUM || accountType == AccountType.PREMIUM_FREE) {
                    dialog = new BenefitsDialog(SideMenuFragment.this);
                } else {
                    dialog = new OfferClubDialog(SideMenuFragment.this, SubscriptionType.SMS == subscriptorService.getSubscriptionType() ?
                            SMS_REQUEST_CODE : PIN_REQUEST_CODE);
                }

                dialog.show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        final AccountType accountType = sharedPreferenceService.getSubscriptorAccountType();

        // Only non-BASIC accounts replace the title; BASIC keeps the one from the layout.
        if (AccountType.BASIC != accountType) {
            sideMenuTitle.setText(getString(R.string.side_menu_title_premium));
        }

        // The account type's string resource is formatted into the subtitle template, so the
        // stored type must not be null here.
        final int resId = accountType.getStringResId();
        sideMenuSubtitle.setText(getString(R.string.side_menu_subtitle, getString(resId)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The SMS code is accepted whatever the result code, while the PIN code needs RESULT_OK;
        // on success the success dialog flag is set and a fresh MainActivity replaces the current
        // one.
        if (requestCode == SMS_REQUEST_CODE || (requestCode == PIN_REQUEST_CODE && resultCode == Activity.RESULT_OK)) {
            sharedPreferenceService.showSuccessDialog(true);
            Activity activity = getActivity();
            startActivity(MainActivity.getIntent(activity));
            activity.finish();
        }
    }

    /**
     * Each call returns a new HelpFragment, so every menu selection gets its own instance.
     */
    private static class HelpFragmentFactory implements FragmentFactory {
        private static final long serialVersionUID = 796882953482088755L;

        @Override
        public Fragment newFragment() {
            return HelpFragment.newInstance();
        }
    }

    /**
     * Each call returns a new MyTravelsFragment.
     */
    private static class MyTravelsFragmentFactory implements FragmentFactory {
        private static final long serialVersionUID = 6329292802590375305L;

        @Override
        public Fragment newFragment() {
            return MyTravelsFragment.newInstance();
        }
    }
}
