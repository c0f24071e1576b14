/*
 * Collects a suggestion, made of an email and a comment of 1 to 500 characters, and posts it
 * through the injected SuggestionService. onCreate builds a non-cancelable progress dialog and a
 * send handler. The handler validates the fields, builds a JSON payload with device and app
 * details, URL-encodes it into a parameter map and sends it. The Volley success or error callback
 * then dismisses the dialog and opens a result screen, and returning from either screen finishes
 * this activity in onActivityResult. Menu key events on LGE-branded devices are routed to the
 * options menu by hand.
 */
package com.pelsarel.apps.ClaroViajes.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelsarel.apps.ClaroViajes.ClaroviajesApplication;
import com.pelsarel.apps.ClaroViajes.R;
import com.pelsarel.apps.ClaroViajes.activity.base.ClaroviajesBaseStruct;
import com.pelsarel.apps.ClaroViajes.model.enums.RequestFormType;
import com.pelsarel.apps.ClaroViajes.service.interfaces.SharedPreferenceService;
import com.pelsarel.apps.ClaroViajes.service.interfaces.SuggestionService;
import com.pelsarel.apps.ClaroViajes.util.EmailValidationUtil;
import com.pelsarel.apps.ClaroViajes.util.GoogleAnalyticsUtil;
import com.pelsarel.apps.ClaroViajes.util.NetworkUtil;
import com.google.gson.JsonObject;
import com.google.inject.Inject;
import com.garleza.components.ui.font.FontableEditText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * This activity allows to send a suggestion about the app
 */
public class SendSuggestionActivity extends ClaroviajesBaseStruct {

	/**
	 * Request codes matched in onActivityResult; a return from either result screen closes this
	 * form.
	 */
	private static final int SUCCESS_FORM = 22;
	/**
	 * Sent as the name parameter, which this form never collects.
	 */
	private static final String EMPTY_STRING = "";
	private static final int ERROR_FORM = 23;

	@Inject
	private SharedPreferenceService sharedPreferenceService;

	@Inject
	private SuggestionService suggestionService;

	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_send_suggestion);
		// Must run before sharedPreferenceService is read below, since that read relies on the
		// injected field.
		ClaroviajesApplication.injectMembers(this);
		setTitle(R.string.activity_send_suggestion_title);

		getWindow().setWindowAnimations(1);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.loading));
		progressDialog.setCancelable(false);

		// Read once at creation; the send handler uses it as info.userId when it is not empty.
		final String number = sharedPreferenceService.getSubscriptorPhoneNumber();

		findViewById(R.id.send_suggestion_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final FontableEditText emailEditText = (FontableEditText) findViewById(R.id.send_suggestion_email_editText);
				// The email is checked first, then the comment. Each failure shows a short toast
				// using the report-fault validation strings and sends nothing.
				if (!EmailValidationUtil.isEmailValid(emailEditText.getText())) {
					Toast.makeText(getApplicationContext(), getString(
							R.string.report_fault_email_validation_fail), Toast.LENGTH_SHORT).show();
				} else {
					final FontableEditText commentEditText = (FontableEditText) findViewById(R.id.send_suggestion_comment_editText);
					CharSequence commentText = commentEditText.getText();

					if (commentText == null) {
						Toast.makeText(getApplicationContext(), getString(
								R.string.report_fault_comment_null_validation_fail), Toast.LENGTH_SHORT).show();
					} else if (commentText.length() == 0) {
						Toast.makeText(getApplicationContext(), getString(
								R.string.report_fault_comment_short_length_validation_fail), Toast.LENGTH_SHORT).show();
					} else if (commentText.length() > 500) {
						// A 501-character comment is rejected here; exactly 500 passes.
						Toast.makeText(getApplicationContext(), getString(
								R.string.report_fault_comment_length_validation_fail), Toast.LENGTH_SHORT).show();
					} else {
						Response.Listener receipt = new Response.Listener() {
							@Override
							public void onResponse(Object o) {
								// On success, this tracks the event and clears both fields. It
								// then dismisses the dialog and opens the success screen, whose
								// return finishes this activity.
								GoogleAnalyticsUtil.track("P28c", "Sugerencia", "Enviar sugerencia", "");

								commentEditText.setText("");
								emailEditText.setText("");
								progressDialog.dismiss();
								startActivityForResult(
										SuccessFormActivity.getIntent(SendSuggestionActivity.this, RequestFormType.SUGGESTION),
										SUCCESS_FORM);
							}
						};
						Response.ErrorListener errorListener = new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError volleyError) {
								// On any Volley error, the dialog is dismissed and the error
								// screen opens. The typed text stays, but returning from that
								// screen still finishes this activity.
								progressDialog.dismiss();
								startActivityForResult(
										ErrorFormActivity.getIntent(SendSuggestionActivity.this, RequestFormType.SUGGESTION),
										ERROR_FORM);
							}
						};

						final JsonObject json = new JsonObject();
						try {
							json.addProperty("userMail", emailEditText.getText().toString());
							// The message is the raw comment with no type prefix.
							json.addProperty("message", commentText.toString());

							String userAgent = "Android-" + Build.MODEL;
							// If this lookup throws, userMail and message are already set, and the
							// catch below leaves the payload without info.
							PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
							// Version code
							int versionCode = pInfo.versionCode;

							// Version name
							String versionName = pInfo.versionName;
							String soVersion = "Android." + Build.VERSION.SDK_INT;
							String userId = emailEditText.getText().toString();
							// Prefers the stored subscriber phone number and falls back to the
							// typed email when the number is empty.
							if (!number.isEmpty()) {
								userId = number;
							}
							JsonObject info = new JsonObject();
							info.addProperty("userAgent", userAgent);
							info.addProperty("versionCode", versionCode);
							info.addProperty("versionName", versionName);
							info.addProperty("soVersion", soVersion);
							info.addProperty("userId", userId);
							json.add("info", info);
						} catch (Exception e) {
							// A failure is only logged; the request still goes out with whatever
							// properties were added before it.
							Log.e("Send suggestion",
									"Error while trying to compose the suggestion", e);

						}


						HashMap<String, String> params = new HashMap<String, String>();
						// name is always empty and id is the package name. The email is plain
						// text, while json and comments are URL-encoded below.
						params.put("name", EMPTY_STRING);
						params.put("id", ClaroviajesApplication.getAppContext().getPackageName());
						params.put("email", emailEditText.getText().toString());
						try {
							params.put("json", URLEncoder.encode(json.toString(), "UTF8"));
							params.put("comments", URLEncoder.encode(commentText.toString(), "UTF8"));
						} catch (UnsupportedEncodingException ex) {
							// If the encoding is rejected, any of the json and comments entries
							// not yet put are absent, but the request is still sent.
							Log.e("SendSuggestionActivity", "Failed while trying to add parameters", ex);
						}
						// The dialog is shown before the asynchronous send, and the Volley
						// callback that fires dismisses it.
						progressDialog.show();
						suggestionService.sendSuggestion(params, receipt, errorListener);

					}
				}

			}
		});

		// Connectivity is checked once at creation; the send handler performs no check of its own.
		NetworkUtil.checkConnection(this);
	}

	@Override
	protected int getMainFragmentPlaceholder() {
		// Returns 0 as the placeholder id; this activity's own code places no fragment.
		return 0;
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.main_activity_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(
			final MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case android.R.id.home:
				// Up navigation routes through onBackPressed rather than calling finish()
				// directly.
				onBackPressed();
				return true;
			case R.id.action_terms_conditions:
				Intent intent = new Intent(this, TermsConditionsActivity.class);
				startActivity(intent);
				return true;
			case R.id.action_privacity:
				intent = new Intent(this, PrivacyTermsActivity.class);
				startActivity(intent);
				return true;
			case R.id.action_about:
				intent = new Intent(this, AboutActivity.class);
				startActivity(intent);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// When Build.BRAND is "LGE" in any case, the menu key's down event is consumed, so only
		// onKeyUp acts on it.
		if ((keyCode == KeyEvent.KEYCODE_MENU) && "LGE".equalsIgnoreCase(android.os.Build.BRAND)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_MENU) && "LGE".equalsIgnoreCase(android.os.Build.BRAND)) {
			// The matching up event opens the options menu itself.
			openOptionsMenu();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode and data are ignored; any return carrying either request code closes this
		// form.
		if (requestCode == SUCCESS_FORM || requestCode == ERROR_FORM) {
			finish();
		}
	}

	/**
	 * No-op; a back press reported with a current fragment does nothing here.
	 */
	@Override
	public void fragmentExistBackPressed(final Fragment currentFragment) {
        //empty
	}


}
