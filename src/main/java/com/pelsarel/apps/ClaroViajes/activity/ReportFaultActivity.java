/*
 * Collects a fault report from a form with five checkboxes, an email field and a comment, and
 * posts it through the injected ErrorService. In onCreate, a shared click listener lets only one
 * checkbox stay checked. The send handler validates the fields, builds a JSON payload with device
 * and app details, URL-encodes it into a parameter map and shows a non-cancelable progress dialog
 * until one of two Volley callbacks fires. Both callbacks open a result screen, and
 * onActivityResult finishes this activity when either one returns. The menu key on LGE-branded
 * devices is handled by hand to open the options menu.
 */
package com.pelsarel.apps.ClaroViajes.activity;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelsarel.apps.ClaroViajes.ClaroviajesApplication;
import com.pelsarel.apps.ClaroViajes.R;
import com.pelsarel.apps.ClaroViajes.activity.base.ClaroviajesBaseStruct;
import com.pelsarel.apps.ClaroViajes.model.enums.ErrorType;
import com.pelsarel.apps.ClaroViajes.model.enums.RequestFormType;
import com.pelsarel.apps.ClaroViajes.service.interfaces.ErrorService;
import com.pelsarel.apps.ClaroViajes.service.interfaces.SharedPreferenceService;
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
 * This activity allows to make a report of a problem with the app
 */
public class ReportFaultActivity extends ClaroviajesBaseStruct {

	/**
	 * Request codes checked in onActivityResult; a return from either result screen closes this
	 * form.
	 */
	private static final int SUCCESS_FORM = 22;
	private static final int ERROR_FORM = 23;

	@Inject
	private ErrorService errorService;

	@Inject
	private SharedPreferenceService sharedPreferenceService;

	/**
	 * Created once in onCreate and shared by the send handler, which shows it, and both response
	 * callbacks, which dismiss it; setCancelable(false) keeps the user from backing out while a
	 * request is pending.
	 */
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_report_fault);
		// Must run before sharedPreferenceService is read further down, since that read relies on
		// the injected field.
		ClaroviajesApplication.injectMembers(this);
		setTitle(R.string.activity_report_fault_title);

		getWindow().setWindowAnimations(1);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.loading));
		progressDialog.setCancelable(false);

		// get all fields
		final CheckBox noOpen = ((CheckBox) findViewById(R.id.report_fault_no_open_checkbox));
		final CheckBox noUpdate = ((CheckBox) findViewById(R.id.report_fault_no_update_checkbox));
		final CheckBox notWorking = ((CheckBox) findViewById(R.id.report_fault_not_working_checkbox));
		final CheckBox freeze = ((CheckBox) findViewById(R.id.report_fault_freeze_checkbox));
		final CheckBox crash = ((CheckBox) findViewById(R.id.report_fault_crash_checkbox));

		// set listeners on CheckBoxes
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Makes the checkboxes act like a radio group: every click clears all five and
				// re-checks the clicked one, so clicking a box that is already checked leaves it
				// checked.
				noOpen.setChecked(false);
				noUpdate.setChecked(false);
				notWorking.setChecked(false);
				freeze.setChecked(false);
				crash.setChecked(false);
				((CheckBox) view).setChecked(true);
			}
		};
		noOpen.setOnClickListener(listener);
		noUpdate.setOnClickListener(listener);
		notWorking.setOnClickListener(listener);
		freeze.setOnClickListener(listener);
		crash.setOnClickListener(listener);

		// Read once at creation; the send handler uses it as info.userId whenever it is not empty.
		final String number = sharedPreferenceService.getSubscriptorPhoneNumber();

		findViewById(R.id.report_fault_send_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				boolean noOpenCheckBox = noOpen.isChecked();
				boolean noUpdateCheckBox = noUpdate.isChecked();
				boolean notWorkingCheckBox = notWorking.isChecked();
				boolean freezeCheckbox = freeze.isChecked();
				boolean crashCheckbox = crash.isChecked();
				// Validation runs in order: a checked option, a valid email, then a comment of 1
				// to 500 characters. The first failure shows a short toast and nothing is sent.
				if (!noOpenCheckBox && !noUpdateCheckBox && !notWorkingCheckBox
						&& !freezeCheckbox && !crashCheckbox) {
					Toast.makeText(getApplicationContext(), getString(
							R.string.report_fault_select_option_validation_fail), Toast.LENGTH_SHORT).show();
				} else {
					final FontableEditText emailEditText = (FontableEditText) findViewById(R.id.report_fault_email_editText);
					if (!EmailValidationUtil.isEmailValid(emailEditText.getText())) {
						Toast.makeText(getApplicationContext(), getString(
								R.string.report_fault_email_validation_fail), Toast.LENGTH_SHORT).show();
					} else {
						final FontableEditText commentEditText = (FontableEditText) findViewById(R.id.report_fault_comment_editText);
						CharSequence commentText = commentEditText.getText();

						if (commentText == null) {
							Toast.makeText(getApplicationContext(), getString(
									R.string.report_fault_comment_null_validation_fail), Toast.LENGTH_SHORT).show();
						} else if (commentText.length() == 0) {
							Toast.makeText(getApplicationContext(), getString(
									R.string.report_fault_comment_short_length_validation_fail), Toast.LENGTH_SHORT).show();
						} else if (commentText.length() > 500) {
							// A 501-character comment lands here; exactly 500 passes.
							Toast.makeText(getApplicationContext(), getString(
									R.string.report_fault_comment_length_validation_fail), Toast.LENGTH_SHORT).show();
						} else {
							// calculate the checkboxes were marked
							final StringBuilder errorList = new StringBuilder();
							// Each checked option appends its ErrorType name plus a comma, so with
							// only the crash box checked the builder holds "CLOSE,".
							if (noOpenCheckBox) {
								errorList.append(ErrorType.LOGIN.name()).append(",");
							}
							if (noUpdateCheckBox) {
								errorList.append(ErrorType.UPDATE.name()).append(",");
							}
							if (notWorkingCheckBox) {
								errorList.append(ErrorType.FUNCTION.name()).append(",");
							}
							if (freezeCheckbox) {
								errorList.append(ErrorType.STUCK.name()).append(",");
							}
							if (crashCheckbox) {
								errorList.append(ErrorType.CLOSE.name()).append(",");
							}
							// Drops the trailing comma, so "CLOSE," becomes "CLOSE". The first
							// validation check guarantees that at least one name was appended, so
							// the builder is never empty here.
							errorList.deleteCharAt(errorList.length() - 1);

							// define the callbacks for the request
							Response.Listener receipt = new Response.Listener() {
								@Override
								public void onResponse(Object o) {
									// On success, this tracks the event and clears the form. It
									// then dismisses the dialog and opens the success screen,
									// whose return triggers finish() in onActivityResult.
									GoogleAnalyticsUtil.track("P28b", "Reportar una falla", "enviar falla", "");
									noOpen.setChecked(false);
									noUpdate.setChecked(false);
									notWorking.setChecked(false);
									freeze.setChecked(false);
									crash.setChecked(false);
									commentEditText.setText("");
									emailEditText.setText("");
									progressDialog.dismiss();
									startActivityForResult(
											SuccessFormActivity.getIntent(ReportFaultActivity.this, RequestFormType.FAULT),
											SUCCESS_FORM);
								}
							};

							Response.ErrorListener errorListener = new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError volleyError) {
									// On any Volley error, the dialog is dismissed and the error
									// screen opens. The form keeps its contents, but returning
									// from that screen still finishes this activity.
									progressDialog.dismiss();
									startActivityForResult(
											ErrorFormActivity.getIntent(ReportFaultActivity.this, RequestFormType.FAULT),
											ERROR_FORM);
								}
							};

							// get the device data and compose the json
							final JsonObject json = new JsonObject();
							try {
								json.addProperty("userMail", emailEditText.getText().toString());
								// The message is the selected type's getAmxError value, a '*'
								// separator, then the raw comment. With a single box checked,
								// errorList is a bare enum name such as "CLOSE", which valueOf
								// resolves.
								json.addProperty("message", ErrorType.valueOf(errorList.toString()).getAmxError() + "*" + commentText.toString());
								String userAgent = "Android-" + Build.MODEL;
								// Reads this app's own package info. If this throws, userMail and
								// message are already set, and the catch below leaves the payload
								// without info.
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
								// A failure while building is only logged; the request is still
								// sent with whatever properties were added before the exception.
								Log.e("Report fault",
										"Error while trying to compose a report fault", e);

							}

							// parameters that will be sent with the request
							HashMap<String, String> params = new HashMap<String, String>();
							// The email and error list go in as plain text, while json and
							// comments are URL-encoded.
							params.put("email", emailEditText.getText().toString());
							params.put("errors", errorList.toString());
							params.put("id", ClaroviajesApplication.getAppContext().getPackageName());
							try {
								params.put("json", URLEncoder.encode(json.toString(), "UTF8"));
								params.put("comments", URLEncoder.encode(commentText.toString(), "UTF8"));
							} catch (UnsupportedEncodingException ex) {
								// If the encoding is rejected, any of the json and comments
								// entries not yet put are absent, but the request is still sent.
								Log.e("ReportFaultActivity", "Failed while trying to add parameters", ex);
							}

							// hide the keyboard
							InputMethodManager imm = (InputMethodManager) ReportFaultActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
							// Hides the soft keyboard using the email field's window token before
							// the progress dialog appears.
							imm.hideSoftInputFromWindow(emailEditText.getWindowToken(), 0);

							// show progress dialog and send the data
							progressDialog.show();
							// Asynchronous send: Volley delivers either receipt or errorListener,
							// and each one dismisses the dialog.
							errorService.sendError(params, receipt, errorListener);
						}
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
				// Up navigation closes this screen directly with finish().
				finish();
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
