/*
 * Specializes the generic REST resource so that every request it builds carries the stored country
 * id and phone number as X-COUNTRY and X-PHONENUMBER headers, read at request time. In production
 * builds the host part of each URL is also swapped for the country's API address first, while
 * other environments pass URLs through unchanged. The preference service is field-injected, so it
 * is set only once the constructor's injectMembers call has run.
 */
package com.pelsarel.apps.ClaroViajes.service.network;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.pelsarel.apps.ClaroViajes.ClaroviajesApplication;
import com.pelsarel.apps.ClaroViajes.service.interfaces.SharedPreferenceService;
import com.google.gson.Gson;
import com.google.inject.Inject;
import com.garleza.components.utils.environment.BuildUtils;
import com.garleza.volleyrequests.network.request.GsonRequest;
import com.garleza.volleyrequests.restsupport.RestResource;

import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClaroviajesRestResource<T> extends RestResource<T> {

	/**
	 * Group 1 captures the first dotted lowercase name in the URL, normally the host, and ends
	 * where the lookahead finds no further word character or dot. For example, for a host written
	 * abc.de followed by a slash, group 1 is abc.de.
	 */
	final String regex = ".*?((?:[a-z][a-z\\.\\d\\-]+)\\.(?:[a-z][a-z\\-]+))(?![\\w\\.])";

	@Inject
	private SharedPreferenceService sharedPreferenceService;

	public ClaroviajesRestResource(final String path,
			final Class<T> clazz, final Gson gson) throws MalformedURLException {
		super(path, clazz, gson);
		ClaroviajesApplication.injectMembers(this);
	}

	@Override
	protected <K> Request<K> createRequest(final int method, final String url,
			final Type reqType, final Response.Listener<K> onSuccessListener,
			final Response.ErrorListener onErrorListener, final T body) {

		// The cast relies on the base class returning a GsonRequest, because the header steps
		// below need its addHeader.
		GsonRequest<T> request = (GsonRequest<T>) super.createRequest(method,
				changeDomain(url), reqType, onSuccessListener, onErrorListener,
				body);

		request.addHeader("X-COUNTRY", sharedPreferenceService.getCountryId());
		request.addHeader("X-PHONENUMBER",
				sharedPreferenceService.getSubscriptorPhoneNumber());
		return (Request<K>) request;
	}

	private String changeDomain(String url) {
		if (BuildUtils.getBuildEnvironment(ClaroviajesApplication.getAppContext()).equals(
				BuildUtils.BuildEnvironment.PRODUCTION)) {
			Pattern pattern = Pattern.compile(regex);
			Matcher matcher = pattern.matcher(url);
			String partToReplace = "";
			if (matcher.find()) {
				partToReplace = matcher.group(1);
				// String.replace swaps every occurrence of the matched text, not only the first
				// one; when nothing matches, the URL is left as given.
				url = url.replace(partToReplace, sharedPreferenceService.getCountry()
						.getApiUrl());
			}

            Log.i("URL", url);
		}

		return url;
	}

}
