/*
 * Replaces the app's Volley RequestQueue with one whose add only records each request, then builds
 * the app's services through Guice and checks the recorded method, URL path, headers and form
 * body. setUp runs before each test: it swaps in that queue and stores a country and phone number,
 * which the first test expects back as headers. describe reduces each recorded request to "METHOD
 * path" in the order the services added them.
 */
package com.garleza.volleyrequests.restsupport;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.ExecutorDelivery;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;
import com.google.gson.Gson;
import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.util.Modules;
import com.pelsarel.apps.ClaroViajes.ClaroviajesApplication;
import com.pelsarel.apps.ClaroViajes.model.Offer;
import com.pelsarel.apps.ClaroViajes.model.enums.OfferAction;
import com.pelsarel.apps.ClaroViajes.model.enums.ProductType;
import com.pelsarel.apps.ClaroViajes.module.ClaroviajesModule;
import com.pelsarel.apps.ClaroViajes.module.GsonModule;
import com.pelsarel.apps.ClaroViajes.service.interfaces.OfferService;
import com.pelsarel.apps.ClaroViajes.service.interfaces.SharedPreferenceService;
import com.pelsarel.apps.ClaroViajes.service.interfaces.SubscriptorService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The app's services build their requests through RestResource; a queue that is never started keeps them. */
@RunWith(RobolectricTestRunner.class)
public class RestResourceTest {

    /**
     * JUnit makes a new test instance for each test, so this list starts empty every time and
     * fills in call order.
     */
    private final List<Request<?>> sent = new ArrayList<Request<?>>();
    private Injector injector;

    @Before
    public void setUp() {
        // With add overridden, nothing reaches the cache or the null network and no listener is
        // ever called, which is why the services below can be given null callbacks.
        final RequestQueue queue = new RequestQueue(new NoCache(), null, 1,
                new ExecutorDelivery(new Handler(Looper.getMainLooper()))) {
            @Override
            public <T> Request<T> add(Request<T> request) {
                sent.add(request);
                return request;
            }
        };
        // Modules.override lets the anonymous module's RequestQueue binding replace whatever the
        // app modules bind; without it the services would use the app's own queue and sent would
        // stay empty.
        injector = Guice.createInjector(Modules.override(new ClaroviajesModule(), new GsonModule())
                .with(new AbstractModule() {
                    @Override
                    protected void configure() {
                        bind(RequestQueue.class).toInstance(queue);
                    }
                }));
        // These are the application's preference instances, not ones from this injector; the
        // header checks in the first test show that the services read these stored values.
        final SharedPreferenceService preferences = ClaroviajesApplication.getInstance(SharedPreferenceService.class);
        preferences.setCountryId("COL");
        preferences.setSubscriptorPhoneNumber("5599990001");
    }

    @Test
    public void offerRequestsFillTheTemplateAndCarryTheSubscriberHeaders() throws Exception {
        final OfferService offers = injector.getInstance(OfferService.class);
        // Parsed with the injector's Gson into an offer with id 3 and type CLUB; together with
        // OfferAction.CALL these give the last path, /offer/club/3/call.
        final Offer offer = injector.getInstance(Gson.class).fromJson("{\"id\":3,\"type\":\"CLUB\"}", Offer.class);

        // Null listeners are fine: the recorded requests are never run.
        offers.getOffers(null, null);
        offers.getFinishedOffers(null, null);
        offers.getNextClubOffer(null, null);
        offers.getOfferByIdAndType(ProductType.NORMAL, 7, null, null);
        offers.offerAction(offer, OfferAction.CALL, null, null);

        // One entry per call above, in the same order; enum values show up lowercased in the path,
        // so NORMAL with id 7 becomes /offer/normal/7.
        assertEquals(Arrays.asList("GET /offer", "GET /offer/expired", "GET /offer/club/next",
                "GET /offer/normal/7", "POST /offer/club/3/call"), describe());
        // Only the first request's headers are checked.
        assertEquals("COL", sent.get(0).getHeaders().get("X-COUNTRY"));
        assertEquals("5599990001", sent.get(0).getHeaders().get("X-PHONENUMBER"));
    }

    @Test
    public void extraParamsAreSentAsFormFields() throws Exception {
        // Months 0 and 2 are sent as 1 and 3: each value is shifted up by one, then joined with a
        // comma.
        injector.getInstance(SubscriptorService.class).sendMonthPreferences(Arrays.asList(0, 2), null);

        assertEquals(Arrays.asList("POST /subscriptor/preference/months"), describe());
        assertEquals("application/x-www-form-urlencoded; charset=UTF-8", sent.get(0).getBodyContentType());
        // The comma is URL-encoded as %2C, and Volley's parameter encoding puts "&" after every
        // pair, the last one included.
        assertEquals("months=1%2C3&", new String(sent.get(0).getBody(), "UTF-8"));
    }

    private List<String> describe() throws Exception {
        final List<String> lines = new ArrayList<String>();
        for (Request<?> request : sent) {
            // Anything that is not GET is printed as POST.
            final String method = request.getMethod() == Request.Method.GET ? "GET" : "POST";
            // Parsing as a URL keeps only the path, so the host and port of the configured API
            // address and any query string play no part in the comparison.
            lines.add(method + " " + new URL(request.getUrl()).getPath());
        }
        return lines;
    }
}
