/*
 * Builds a help screen of seventeen question and answer texts, fills the ones that need values
 * from other string resources, hides entries 14 to 17 when their question string cannot be loaded,
 * and offers in-page search. onCreate wires everything in order: injection, layout, text filling,
 * then listeners. A search button swaps itself for a text field, a text watcher toggles the clear
 * button, and losing focus collapses an empty field. The keyboard search action passes a fixed
 * list of all question and answer views to searchText, which highlights case-insensitive matches
 * found by findOcurrences. When nothing matches, a dialog says so.
 */
package com.pelsarel.apps.ClaroViajes.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.pelsarel.apps.ClaroViajes.ClaroviajesApplication;
import com.pelsarel.apps.ClaroViajes.R;
import com.pelsarel.apps.ClaroViajes.activity.base.ClaroviajesBaseStruct;
import com.pelsarel.apps.ClaroViajes.service.interfaces.SharedPreferenceService;
import com.pelsarel.apps.ClaroViajes.util.GoogleAnalyticsUtil;
import com.pelsarel.apps.ClaroViajes.util.NetworkUtil;
import com.google.inject.Inject;
import com.garleza.components.ui.font.FontableEditText;
import com.garleza.components.ui.font.FontableTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Faq (Preguntas Frecuentes en Español) Activity.
 * Responsable de ilustrar las preguntas frecuentes y respectivas respuestas.
 */
public class FaqActivity extends ClaroviajesBaseStruct {

	/**
	 * Stays null until ClaroviajesApplication.injectMembers(this) runs in onCreate.
	 */
	@Inject
	SharedPreferenceService sharedPreferenceService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ClaroviajesApplication.injectMembers(this);
		setContentView(R.layout.activity_faq);

		sharedPreferenceService.setLocale();

		getWindow().setWindowAnimations(1);

		setTitle(R.string.activity_faq_title);

		// Search Button
		final TextView faqSearchButton = (TextView) findViewById(R.id.faq_search_button);
		// Declared final so the anonymous listeners below can capture it.
		final FontableEditText searchEditText = (FontableEditText) findViewById(R.id.faq_search_edit_text);
		final FontableTextView clearTextButton = (FontableTextView) findViewById(R.id.faq_search_clear_text);
		((TextView) findViewById(R.id.faq_answer_2)).setText(Html
				.fromHtml(getString(R.string.faq_answer_2,
						getString(R.string.subscription_price))));
		((TextView) findViewById(R.id.faq_answer_3)).setText(getString(
				R.string.faq_answer_3,
				getString(R.string.subscription_keyword),
				getString(R.string.subscription_dial_numer)));
		((TextView) findViewById(R.id.faq_answer_6)).setText(getString(
				R.string.faq_answer_6,
                getString(R.string.web_url)));
		((TextView) findViewById(R.id.faq_question_7)).setText(getString(
                R.string.faq_question_7,
                getString(R.string.company_name)));
        ((TextView) findViewById(R.id.faq_answer_7)).setText(getString(
                R.string.faq_answer_7,
                getString(R.string.company_name)));
        ((TextView) findViewById(R.id.faq_answer_9)).setText(getString(
                R.string.faq_answer_9,
                getString(R.string.callcenter_phonenumber)));
        ((TextView) findViewById(R.id.faq_answer_10)).setText(Html.fromHtml(getString(
                R.string.faq_answer_10,
                getString(R.string.cancel_subscription_keyword),
                getString(R.string.subscription_dial_numer))));

        ((TextView) findViewById(R.id.faq_answer_11)).setText(getString(
                R.string.faq_answer_11,
                getString(R.string.callcenter_phonenumber)));
        ((TextView) findViewById(R.id.faq_answer_12)).setText(getString(
                R.string.faq_answer_12,
                getString(R.string.callcenter_phonenumber)));
        ((TextView) findViewById(R.id.faq_answer_13)).setText(getString(
                R.string.faq_answer_13,
                getString(R.string.callcenter_phonenumber)));
        // getString throws Resources.NotFoundException when the string has no value for the
        // current configuration. The entry's whole container is then set to GONE. The same check
        // repeats for questions 15, 16 and 17.
        try {
            getResources().getString(R.string.faq_question_14);
        } catch (Resources.NotFoundException e) {
            findViewById(R.id.faq_14_container).setVisibility(View.GONE);
        }
        try {
            getResources().getString(R.string.faq_question_15);
        } catch (Resources.NotFoundException e) {
            findViewById(R.id.faq_15_container).setVisibility(View.GONE);
        }
        try {
            getResources().getString(R.string.faq_question_16);
        } catch (Resources.NotFoundException e) {
            findViewById(R.id.faq_16_container).setVisibility(View.GONE);
        }
        try {
            getResources().getString(R.string.faq_question_17);
        } catch (Resources.NotFoundException e) {
            findViewById(R.id.faq_17_container).setVisibility(View.GONE);
        }

		// Listener on search text field clean button
		clearTextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires onTextChanged with an empty sequence, which hides the
				// clear button and asks for the keyboard again.
				searchEditText.setText("");
			}
		});

		// Create all questions and answers list
		final List<FontableEditText> fontableEditTexts = new ArrayList<FontableEditText>();
		// Questions 1 to 17 are added first, then answers 1 to 17, and searchText visits them in
		// this order. Hidden entries 14 to 17 stay in the list. Every id must be a
		// FontableEditText in the layout or the cast fails.
		fontableEditTexts
				.add((FontableEditText) findViewById(R.id.faq_question_1));
		fontableEditTexts
				.add((FontableEditText) findViewById(R.id.faq_question_2));
		fontableEditTexts
				.add((FontableEditText) findViewById(R.id.faq_question_3));
		fontableEditTexts
				.add((FontableEditText) findViewById(R.id.faq_question_4));
		fontableEditTexts
				.add((FontableEditText) findViewById(R.id.faq_question_5));
		fontableEditTexts
				.add((FontableEditText) findViewById(R.id.faq_question_6));
		fontableEditTexts
				.add((FontableEditText) findViewById(R.id.faq_question_7));
		fontableEditTexts
				.add((FontableEditText) findViewById(R.id.faq_question_8));
		fontableEditTexts
                .add((FontableEditText) findViewById(R.id.faq_question_9));
        fontableEditTexts
                .add((FontableEditText) findViewById(R.id.faq_question_10));
        fontableEditTexts
                .add((FontableEditText) findViewById(R.id.faq_question_11));
        fontableEditTexts
                .add((FontableEditText) findViewById(R.id.faq_question_12));
        fontableEditTexts
                .add((FontableEditText) findViewById(R.id.faq_question_13));
        fontableEditTexts
                .add((FontableEditText) findViewById(R.id.faq_question_14));
        fontableEditTexts
                .add((FontableEditText) findViewById(R.id.faq_question_15));
        fontableEditTexts
                .add((FontableEditText) findViewById(R.id.faq_question_16));
        fontableEditTexts
                .add((FontableEditText) findViewById(R.id.faq_question_17));
		fontableEditTexts
				.add((FontableEditText) findViewById(R.id.faq_answer_1));
		fontableEditTexts
				.add((FontableEditText) findViewById(R.id.faq_answer_2));
		fontableEditTexts
				.add((FontableEditText) findViewById(R.id.faq_answer_3));
		fontableEditTexts
				.add((FontableEditText) findViewById(R.id.faq_answer_4));
		fontableEditTexts
				.add((FontableEditText) findViewById(R.id.faq_answer_5));
		fontableEditTexts
				.add((FontableEditText) findViewById(R.id.faq_answer_6));
		fontableEditTexts
				.add((FontableEditText) findViewById(R.id.faq_answer_7));
		fontableEditTexts
				.add((FontableEditText) findViewById(R.id.faq_answer_8));
		fontableEditTexts.add((FontableEditText) findViewById(R.id.faq_answer_9));
        fontableEditTexts.add((FontableEditText) findViewById(R.id.faq_answer_10));
        fontableEditTexts.add((FontableEditText) findViewById(R.id.faq_answer_11));
        fontableEditTexts.add((FontableEditText) findViewById(R.id.faq_answer_12));
        fontableEditTexts.add((FontableEditText) findViewById(R.id.faq_answer_13));
        fontableEditTexts.add((FontableEditText) findViewById(R.id.faq_answer_14));
        fontableEditTexts.add((FontableEditText) findViewById(R.id.faq_answer_15));
        fontableEditTexts.add((FontableEditText) findViewById(R.id.faq_answer_16));
        fontableEditTexts.add((FontableEditText) findViewById(R.id.faq_answer_17));

		// Listener on search button
		faqSearchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Records an analytics event each time the search field is opened.
				GoogleAnalyticsUtil.track("P28a", "Preguntas frecuentes",
						"Buscar", "");
				faqSearchButton.setVisibility(View.GONE);
				searchEditText.setVisibility(View.VISIBLE);
				searchEditText.requestFocus();
				forceShowSoftKeyboard();
			}
		});

		// Listener on search text field
		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// INVISIBLE, not GONE, keeps the clear button's space in the layout while the
				// field is empty.
				if (s.length() > 0) {
					clearTextButton.setVisibility(View.VISIBLE);
				} else {
					clearTextButton.setVisibility(View.INVISIBLE);
					forceShowSoftKeyboard();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// The keyboard is hidden on every focus loss, but the field collapses back to the button
		// only when it holds no text.
		searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					hideSoftKeyboard();
					if (searchEditText.getText().length() == 0) {
						faqSearchButton.setVisibility(View.VISIBLE);
						searchEditText.setVisibility(View.GONE);
					}
				}
			}
		});
		// Listener on soft keyboard search button
		searchEditText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
												  KeyEvent event) {
						// Only the search action with a non-empty query runs a search, and it
						// returns false so the event is not consumed. Any other action, or a
						// search on an empty field, returns true and does nothing.
						if (actionId == EditorInfo.IME_ACTION_SEARCH
								&& searchEditText.getEditableText().length() != 0) {
							hideSoftKeyboard();
							if (!searchText(
									fontableEditTexts,
									searchEditText.getEditableText())) {
								// searchText returns false when no view in the list holds a match.
								showNoResultDialog();
							}
							return false;
						}
						return true;
					}
				});

		// Checks connection
		NetworkUtil.checkConnection(this);
	}

	// Shows a dialog when no query results
	private void showNoResultDialog() {
		// Creates a new dialog on each call. Its OK button only dismisses it.
		final Dialog noResultDialog = new Dialog(this, R.style.claroViajesDialog);
		noResultDialog.setContentView(R.layout.dialog_no_result);
		noResultDialog.findViewById(R.id.ok).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						noResultDialog.dismiss();
					}
				});
		noResultDialog.show();
	}

	@Override
	public void fragmentExistBackPressed(Fragment currentFragment) {
		// Not utilized
	}

	@Override
	protected int getMainFragmentPlaceholder() {
		return 0;
	}

	/**
	 * Creation method.
	 *
	 * @param menu
	 *            actions.
	 * @return <code>boolean</code>.
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_activity_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Instancing the item menu (opt).
	 *
	 * @param item
	 *            selected.
	 * @return true if handled here, super.onOptionsItemSelected(item) otherwise.
	 *
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Starts as true, and only the default branch replaces it with the superclass result.
		boolean handled = true;
		switch (item.getItemId()) {
			// The action bar's up button behaves like the back key.
			case android.R.id.home: {
				onBackPressed();
				break;
			}
			case R.id.action_terms_conditions: {
				final Intent intent = new Intent(this,
						TermsConditionsActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.action_privacity: {
				final Intent intent = new Intent(this, PrivacyTermsActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.action_about: {
				final Intent intent = new Intent(this, AboutActivity.class);
				startActivity(intent);
				break;
			}

			default:
				handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	/**
	 * Search the text and highlight it.
	 *
	 * @param fontableEditTexts where is searched
	 * @param query             text to be searched
	 * @return true if there are results, false otherwise
	 */
	private boolean searchText(final List<FontableEditText> fontableEditTexts,
			final CharSequence query) {
		// Becomes true as soon as any view in the list contains at least one match.
		boolean findSomething = false;
		// A null or empty query returns false without changing any view.
		if (query != null && query.length() > 0) {
			for (final FontableEditText fontableEditText : fontableEditTexts) {
				// Highlights the text
				final Spannable spannable = fontableEditText.getText();
				// Background color 0 is fully transparent. Laying it over the whole text before
				// adding new highlights means each search starts from an unhighlighted background.
				spannable.setSpan(new BackgroundColorSpan(0), 0,
						spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Offsets come from lowercased copies and are used as indices into the spannable's
				// own text.
				final List<Integer> occurrences = findOcurrences(
						spannable.toString(), query.toString());
				for (final Integer matchStart : occurrences) {
					// Each highlight covers the query length from the match start. For example, a
					// match at 5 for "pago" spans 5 to 9.
					spannable.setSpan(
							new BackgroundColorSpan(getResources().getColor(
									R.color.c14p)), matchStart,
							matchStart + query.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// setText runs only inside the match loop, so views without matches are not
					// re-set.
					fontableEditText.setText(spannable);
					findSomething = true;
				}
			}
		}
		return findSomething;
	}

	/**
	 * Find ocurrences of query in segment, it's case insensitive
	 *
	 * @param segment
	 * @param query
	 * @return all indexes of occurrences
	 */
	private List<Integer> findOcurrences(final String segment,
			final String query) {
		// Keeps only non-overlapping matches. Example: segment "Abab" with query "ab" lowercases
		// to "abab". indexOf from 0 gives 0, and the search moves to 2. indexOf from 2 gives 2,
		// and the search moves to 4. indexOf from 4 gives -1, so the method returns [0, 2]. With
		// "aaa" and "aa", it returns only [0].
		int searchFrom = 0;
		final String segmentCopy = segment.toLowerCase();
		final String queryCopy = query.toLowerCase();
		final List<Integer> occurrences = new ArrayList<Integer>();
		while (searchFrom != -1) {
			searchFrom = segmentCopy.indexOf(queryCopy, searchFrom);
			if (searchFrom != -1) {
				occurrences.add(searchFrom);
				searchFrom += queryCopy.length();
			}
		}
		return occurrences;
	}

	// Hides the soft keyboard
	private void hideSoftKeyboard() {
		// faq_question_1 is used only for its window token, which all views in this window share.
		final View dummyView = findViewById(R.id.faq_question_1);
		final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
		// forceShowSoftKeyboard uses SHOW_IMPLICIT, so this call can close it.
		inputMethodManager.hideSoftInputFromWindow(dummyView.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	// Shows the soft keyboard for the search field
	private void forceShowSoftKeyboard() {
		final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT is a request the system may ignore, for example if the field does not have
		// focus.
		imm.showSoftInput(findViewById(R.id.faq_search_edit_text), InputMethodManager.SHOW_IMPLICIT);
	}
}
