/*
 * Wires the app's object graph for Guice: service interfaces map to their implementations, and
 * nested provider classes build the Volley request queue, the image loader, the application
 * context, the base API URL and one REST resource per server endpoint. Every binding is
 * singleton-scoped, so each provider's get() runs at most once per injector and its result is
 * shared by everything that injects that key. The REST resource providers depend on the named
 * API_URL string and on a Gson instance bound by GsonModule, so both modules must be installed in
 * the same injector. Resource keys are told apart by their response type argument and, where a
 * type repeats, by a @Named qualifier.
 */
package com.pelsarel.apps.ClaroViajes.module;

import android.content.Context;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.pelsarel.apps.ClaroViajes.ClaroviajesApplication;
import com.pelsarel.apps.ClaroViajes.cache.BitmapLruCache;
import com.pelsarel.apps.ClaroViajes.model.Offer;
import com.pelsarel.apps.ClaroViajes.model.Subscriptor;
import com.pelsarel.apps.ClaroViajes.model.network.BookingResponse;
import com.pelsarel.apps.ClaroViajes.model.network.OffersResponse;
import com.pelsarel.apps.ClaroViajes.service.BookingServiceImpl;
import com.pelsarel.apps.ClaroViajes.service.ErrorServiceImpl;
import com.pelsarel.apps.ClaroViajes.service.NotificationServiceImpl;
import com.pelsarel.apps.ClaroViajes.service.OfferServiceImpl;
import com.pelsarel.apps.ClaroViajes.service.SharedPreferenceServiceImpl;
import com.pelsarel.apps.ClaroViajes.service.SubscriptorServiceImpl;
import com.pelsarel.apps.ClaroViajes.service.SuggestionServiceImpl;
import com.pelsarel.apps.ClaroViajes.service.interfaces.BookingService;
import com.pelsarel.apps.ClaroViajes.service.interfaces.ErrorService;
import com.pelsarel.apps.ClaroViajes.service.interfaces.NotificationService;
import com.pelsarel.apps.ClaroViajes.service.interfaces.OfferService;
import com.pelsarel.apps.ClaroViajes.service.interfaces.SharedPreferenceService;
import com.pelsarel.apps.ClaroViajes.service.interfaces.SubscriptorService;
import com.pelsarel.apps.ClaroViajes.service.interfaces.SuggestionService;
import com.pelsarel.apps.ClaroViajes.service.listener.RequestErrorListener;
import com.pelsarel.apps.ClaroViajes.service.network.ClaroviajesRestResource;
import com.google.gson.Gson;
import com.google.inject.AbstractModule;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Named;
import com.google.inject.name.Names;
import com.garleza.components.utils.environment.BuildUtils;
import com.garleza.volleyrequests.network.NullSafeImageLoader;
import com.garleza.volleyrequests.restsupport.RestResource;

import java.net.MalformedURLException;

/**
 * Guice calls configure() once while building the injector; the nested providers are private and
 * reachable only through the bindings declared there.
 */
public class ClaroviajesModule extends AbstractModule {

    /**
     * Tag for the error logged just before a provider turns a MalformedURLException into an
     * AssertionError.
     */
    private static final String LOG_TAG = "ClaroviajesModule";

    @Override
    protected void configure() {
        // Each service interface resolves to one shared instance of its implementation class,
        // which Guice constructs on first request.
        bind(SubscriptorService.class).to(SubscriptorServiceImpl.class).in(Singleton.class);
        bind(OfferService.class).to(OfferServiceImpl.class).in(Singleton.class);
        bind(SharedPreferenceService.class).to(SharedPreferenceServiceImpl.class).in(Singleton.class);
        bind(BookingService.class).to(BookingServiceImpl.class).in(Singleton.class);
        bind(NotificationService.class).to(NotificationServiceImpl.class).in(Singleton.class);
        bind(SuggestionService.class).to(SuggestionServiceImpl.class).in(Singleton.class);
        bind(ErrorService.class).to(ErrorServiceImpl.class).in(Singleton.class);
        // Every class that injects Volley's Response.ErrorListener receives the same
        // RequestErrorListener object, so any state it keeps is shared across requests.
        bind(Response.ErrorListener.class).to(RequestErrorListener.class).in(Singleton.class);
        // RequestQueue and ImageLoader go through providers because they need constructor
        // arguments; ImageLoaderProvider injects this same singleton queue, so image loading uses
        // the queue any other injector of RequestQueue gets.
        bind(RequestQueue.class).toProvider(RequestQueueProvider.class).in(Singleton.class);
        bind(ImageLoader.class).toProvider(ImageLoaderProvider.class).in(Singleton.class);
        // Untargeted binding: Guice builds BitmapLruCache itself, and singleton scope hands
        // ImageLoaderProvider and any other injector the same cache.
        bind(BitmapLruCache.class).in(Singleton.class);
        // The context is fetched from the application on first request and then reused;
        // ApiUrlProvider and RequestQueueProvider both depend on it.
        bind(Context.class).toProvider(new Provider<Context>() {
            @Override
            public Context get() {
                return ClaroviajesApplication.getAppContext();
            }
        }).in(Singleton.class);
        // The @Named qualifier makes this String a distinct key, so the URL is resolved once and
        // shared by every resource provider that asks for @Named("API_URL").
        bind(String.class).annotatedWith(Names.named("API_URL")).toProvider(ApiUrlProvider.class).in(Singleton.class);

        // TypeLiteral keeps the generic argument in the key, so RestResource<OffersResponse> and
        // RestResource<Subscriptor> are separate bindings rather than one raw RestResource.
        bind(new TypeLiteral<RestResource<OffersResponse>>() {
        }).toProvider(OfferResponseRestResourceProvider.class).in(Singleton.class);
        bind(new TypeLiteral<RestResource<Subscriptor>>() {
        }).toProvider(SubscriptorRestResourceProvider.class).in(Singleton.class);
        // This is the only unannotated RestResource<Void>; the other Void resources below carry a
        // @Named qualifier, and a second unannotated one would make Guice reject the module as a
        // duplicate binding.
        bind(new TypeLiteral<RestResource<Void>>() {
        }).toProvider(OfferActionRestResourceProvider.class).in(Singleton.class);
        bind(new TypeLiteral<RestResource<BookingResponse>>() {
        }).toProvider(BookingRestResourceProvider.class).in(Singleton.class);
        bind(new TypeLiteral<RestResource<Void>>() {
        }).annotatedWith(Names.named("FACEBOOK_CONNECT")).toProvider(FacebookRestResourceProvider.class).in(Singleton.class);
        // Same response type as the unannotated booking resource above, so the BOOKING_TRAVELS
        // name is what selects this endpoint at an injection point.
        bind(new TypeLiteral<RestResource<BookingResponse>>() {
        }).annotatedWith(Names.named("BOOKING_TRAVELS")).toProvider(BookingTravelsRestResourceProvider.class).in(Singleton.class);
        // SUBSCRIPTION and VOID_SUBSCRIPTION are built on the same "/subscription/:action"
        // template and differ only in parsing the response as Subscriptor or Void.
        bind(new TypeLiteral<RestResource<Subscriptor>>() {
        }).annotatedWith(Names.named("SUBSCRIPTION")).toProvider(SubscriptionRestResourceProvider.class).in(Singleton.class);
        bind(new TypeLiteral<RestResource<Void>>() {
        }).annotatedWith(Names.named("VOID_SUBSCRIPTION")).toProvider(SubscriptionEmptyRestResourceProvider.class).in(Singleton.class);
        bind(new TypeLiteral<RestResource<Void>>() {
        }).annotatedWith(Names.named("PUSH_NOTIFICATION")).toProvider(NotificationRestResourceProvider.class).in(Singleton.class);
        // Offer, OffersResponse and the unannotated Void resource all use the
        // "/offer/:type/:offerId/:action" template and differ only in the class the response is
        // parsed into.
        bind(new TypeLiteral<RestResource<Offer>>() {
        }).toProvider(OfferRestResourceProvider.class).in(Singleton.class);
        bind(new TypeLiteral<RestResource<Void>>() {
        }).annotatedWith(Names.named("SUBSCRIPTOR_PREFERENCES")).toProvider(SubscriptorPreferencesRestResourceProvider.class).in(Singleton.class);
        bind(new TypeLiteral<RestResource<Void>>() {
        }).annotatedWith(Names.named("SUGGESTION_CONTACT")).toProvider(SuggestionContactRestResourceProvider.class).in(Singleton.class);
        bind(new TypeLiteral<RestResource<Void>>() {
        }).annotatedWith(Names.named("ERROR_CONTACT")).toProvider(ErrorContactRestResourceProvider.class).in(Singleton.class);
    }

    /**
     * Each resource provider follows one pattern: hold the injected base URL and Gson, append a
     * fixed path template in get(), and pass the response class to ClaroviajesRestResource. It
     * returns ClaroviajesRestResource yet backs a RestResource key, which compiles only because
     * the former is a subtype of the latter.
     */
    private static class SubscriptorRestResourceProvider implements Provider<ClaroviajesRestResource<Subscriptor>> {

        /**
         * Joined to the path by plain concatenation with no separator handling, so the base must
         * not end in "/" for the result to contain a single slash.
         */
        private final String apiUrl;
        private final Gson gson;

        @Inject
        public SubscriptorRestResourceProvider(@Named("API_URL") String apiUrl, Gson gson) {
            this.apiUrl = apiUrl;
            this.gson = gson;
        }

        @Override
        public ClaroviajesRestResource<Subscriptor> get() {
            // Runs once per injector because of the singleton scope, so a bad URL fails the first
            // injection of this resource rather than a later request.
            try {
                return new ClaroviajesRestResource<>(apiUrl.concat("/subscriptor/info"), Subscriptor.class, gson);
            } catch (MalformedURLException e) {
                // Logged first so the cause shows in logcat; the exception is then rethrown as an
                // AssertionError because Provider.get() cannot declare the checked
                // MalformedURLException.
                Log.e(LOG_TAG, "Invalid API URL set.");
                throw new AssertionError(e);
            }
        }

    }

    private static class OfferActionRestResourceProvider implements Provider<ClaroviajesRestResource<Void>> {

        private final String apiUrl;
        private final Gson gson;

        @Inject
        public OfferActionRestResourceProvider(@Named("API_URL") String apiUrl, Gson gson) {
            this.apiUrl = apiUrl;
            this.gson = gson;
        }

        @Override
        public ClaroviajesRestResource<Void> get() {
            try {
                // The colon-prefixed segments stay in the string as written; filling :type,
                // :offerId and :action happens outside this provider.
                return new ClaroviajesRestResource<>(apiUrl.concat("/offer/:type/:offerId/:action"), Void.class, gson);
            } catch (MalformedURLException e) {
                Log.e(LOG_TAG, "Invalid API URL set.");
                throw new AssertionError(e);
            }
        }

    }

    private static class BookingRestResourceProvider implements Provider<ClaroviajesRestResource<BookingResponse>> {

        private final String apiUrl;
        private final Gson gson;

        @Inject
        public BookingRestResourceProvider(@Named("API_URL") String apiUrl, Gson gson) {
            this.apiUrl = apiUrl;
            this.gson = gson;
        }

        @Override
        public ClaroviajesRestResource<BookingResponse> get() {
            try {
                // This template names its second placeholder :id, where the other offer templates
                // use :offerId.
                return new ClaroviajesRestResource<>(apiUrl.concat("/offer/:type/:id/booking"), BookingResponse.class, gson);
            } catch (MalformedURLException e) {
                Log.e(LOG_TAG, "Invalid API URL set.");
                throw new AssertionError(e);
            }
        }

    }

    private static class FacebookRestResourceProvider implements Provider<ClaroviajesRestResource<Void>> {

        private final String apiUrl;
        private final Gson gson;

        @Inject
        public FacebookRestResourceProvider(@Named("API_URL") String apiUrl, Gson gson) {
            this.apiUrl = apiUrl;
            this.gson = gson;
        }

        @Override
        public ClaroviajesRestResource<Void> get() {
            try {
                return new ClaroviajesRestResource<>(apiUrl.concat("/subscriptor/facebook"), Void.class, gson);
            } catch (MalformedURLException e) {
                Log.e(LOG_TAG, "Invalid API URL set.");
                throw new AssertionError(e);
            }
        }

    }

    /**
     * Bound under SUBSCRIPTION; its template is identical to
     * SubscriptionEmptyRestResourceProvider's and only the Subscriptor response class differs.
     */
    private static class SubscriptionRestResourceProvider implements Provider<ClaroviajesRestResource<Subscriptor>> {

        private final String apiUrl;
        private final Gson gson;

        @Inject
        public SubscriptionRestResourceProvider(@Named("API_URL") String apiUrl, Gson gson) {
            this.apiUrl = apiUrl;
            this.gson = gson;
        }

        @Override
        public ClaroviajesRestResource<Subscriptor> get() {
            try {
                return new ClaroviajesRestResource<>(apiUrl.concat("/subscription/:action"), Subscriptor.class, gson);
            } catch (MalformedURLException e) {
                Log.e(LOG_TAG, "Invalid API URL set.");
                throw new AssertionError(e);
            }
        }

    }

    private static class SubscriptionEmptyRestResourceProvider implements Provider<ClaroviajesRestResource<Void>> {

        private final String apiUrl;
        private final Gson gson;

        @Inject
        public SubscriptionEmptyRestResourceProvider(@Named("API_URL") String apiUrl, Gson gson) {
            this.apiUrl = apiUrl;
            this.gson = gson;
        }

        @Override
        public ClaroviajesRestResource<Void> get() {
            try {
                return new ClaroviajesRestResource<>(apiUrl.concat("/subscription/:action"), Void.class, gson);
            } catch (MalformedURLException e) {
                Log.e(LOG_TAG, "Invalid API URL set.");
                throw new AssertionError(e);
            }
        }

    }

    /**
     * Bound under PUSH_NOTIFICATION; the path takes a single :token segment.
     */
    private static class NotificationRestResourceProvider implements Provider<ClaroviajesRestResource<Void>> {

        private final String apiUrl;
        private final Gson gson;

        @Inject
        public NotificationRestResourceProvider(@Named("API_URL") String apiUrl, Gson gson) {
            this.apiUrl = apiUrl;
            this.gson = gson;
        }

        @Override
        public ClaroviajesRestResource<Void> get() {
            try {
                return new ClaroviajesRestResource<>(apiUrl.concat("/notifications/:token"), Void.class, gson);
            } catch (MalformedURLException e) {
                Log.e(LOG_TAG, "Invalid API URL set.");
                throw new AssertionError(e);
            }
        }

    }

    private static class OfferResponseRestResourceProvider implements Provider<ClaroviajesRestResource<OffersResponse>> {

        private final String apiUrl;
        private final Gson gson;

        @Inject
        public OfferResponseRestResourceProvider(@Named("API_URL") String apiUrl, Gson gson) {
            this.apiUrl = apiUrl;
            this.gson = gson;
        }

        @Override
        public ClaroviajesRestResource<OffersResponse> get() {
            try {
                // Shares its path with OfferActionRestResourceProvider and
                // OfferRestResourceProvider; which of the three a caller receives depends only on
                // the type argument it injects.
                return new ClaroviajesRestResource<>(apiUrl.concat("/offer/:type/:offerId/:action"), OffersResponse.class, gson);
            } catch (MalformedURLException e) {
                Log.e(LOG_TAG, "Invalid API URL set.");
                throw new AssertionError(e);
            }
        }

    }

    private static class OfferRestResourceProvider implements Provider<ClaroviajesRestResource<Offer>> {

        private final String apiUrl;
        private final Gson gson;

        @Inject
        public OfferRestResourceProvider(@Named("API_URL") String apiUrl, Gson gson) {
            this.apiUrl = apiUrl;
            this.gson = gson;
        }

        @Override
        public ClaroviajesRestResource<Offer> get() {
            try {
                return new ClaroviajesRestResource<>(apiUrl.concat("/offer/:type/:offerId/:action"), Offer.class, gson);
            } catch (MalformedURLException e) {
                Log.e(LOG_TAG, "Invalid API URL set.");
                throw new AssertionError(e);
            }
        }

    }

    /**
     * Bound under BOOKING_TRAVELS; its "/booking/:status" path is separate from the per-offer
     * booking template.
     */
    private static class BookingTravelsRestResourceProvider implements Provider<ClaroviajesRestResource<BookingResponse>> {

        private final String apiUrl;
        private final Gson gson;

        @Inject
        public BookingTravelsRestResourceProvider(@Named("API_URL") String apiUrl, Gson gson) {
            this.apiUrl = apiUrl;
            this.gson = gson;
        }

        @Override
        public ClaroviajesRestResource<BookingResponse> get() {
            try {
                return new ClaroviajesRestResource<>(apiUrl.concat("/booking/:status"), BookingResponse.class, gson);
            } catch (MalformedURLException e) {
                Log.e(LOG_TAG, "Invalid API URL set.");
                throw new AssertionError(e);
            }
        }

    }

    /**
     * Chooses the base URL once: because of singleton scope, the build environment and the system
     * property are read only at first provision, and later changes to the property are ignored.
     */
    private static class ApiUrlProvider implements Provider<String> {

        private final Context context;

        @Inject
        public ApiUrlProvider(Context context) {
            this.context = context;
        }

        // Production builds talk to the live API, every other build to the test server, which the
        // system property claroviajes.api.url can name (e.g. the local backend replacement).
        @Override
        public String get() {
            // Example: a non-production build started with claroviajes.api.url set uses that
            // value, the same build without it falls back to the staging default, and a production
            // build never reads the property.
            return BuildUtils.getBuildEnvironment(context).equals(BuildUtils.BuildEnvironment.PRODUCTION)
                    ? "https://production-api.example" : System.getProperty("claroviajes.api.url", "https://staging-api.example");
        }

    }

    private static class RequestQueueProvider implements Provider<RequestQueue> {

        private final Context context;

        @Inject
        public RequestQueueProvider(Context context) {
            this.context = context;
        }

        @Override
        public RequestQueue get() {
            // Volley.newRequestQueue creates and starts the queue's worker threads, so singleton
            // scope keeps the app to one running queue.
            return Volley.newRequestQueue(context);
        }

    }

    private static class ImageLoaderProvider implements Provider<ImageLoader> {

        private final RequestQueue requestQueue;
        private final BitmapLruCache bitmapCache;

        @Inject
        public ImageLoaderProvider(RequestQueue requestQueue, BitmapLruCache bitmapCache) {
            this.requestQueue = requestQueue;
            this.bitmapCache = bitmapCache;
        }

        @Override
        public ImageLoader get() {
            // Built from the shared queue and the singleton cache, and returned as Volley's
            // ImageLoader type, so callers see only the base class.
            return new NullSafeImageLoader(requestQueue, bitmapCache);
        }

    }

    /**
     * Bound under SUBSCRIPTOR_PREFERENCES; unlike the other subscriptor paths, this template
     * carries two placeholders, :data and :preference.
     */
    private static class SubscriptorPreferencesRestResourceProvider implements Provider<ClaroviajesRestResource<Void>> {

        private final String apiUrl;
        private final Gson gson;

        @Inject
        public SubscriptorPreferencesRestResourceProvider(@Named("API_URL") String apiUrl, Gson gson) {
            this.apiUrl = apiUrl;
            this.gson = gson;
        }

        @Override
        public ClaroviajesRestResource<Void> get() {
            try {
                return new ClaroviajesRestResource<>(apiUrl.concat("/subscriptor/:data/:preference"), Void.class, gson);
            } catch (MalformedURLException e) {
                Log.e(LOG_TAG, "Invalid API URL set.");
                throw new AssertionError(e);
            }
        }

    }

    private static class SuggestionContactRestResourceProvider implements Provider<ClaroviajesRestResource<Void>> {

        private final String apiUrl;
        private final Gson gson;

        @Inject
        public SuggestionContactRestResourceProvider(@Named("API_URL") String apiUrl, Gson gson) {
            this.apiUrl = apiUrl;
            this.gson = gson;
        }

        @Override
        public ClaroviajesRestResource<Void> get() {
            try {
                return new ClaroviajesRestResource<>(apiUrl.concat("/contact/suggestion"), Void.class, gson);
            } catch (MalformedURLException e) {
                Log.e(LOG_TAG, "Invalid API URL set.");
                throw new AssertionError(e);
            }
        }

    }

    /**
     * Differs from SuggestionContactRestResourceProvider only in the final path segment and in
     * being bound under ERROR_CONTACT instead of SUGGESTION_CONTACT.
     */
    private static class ErrorContactRestResourceProvider implements Provider<ClaroviajesRestResource<Void>> {

        private final String apiUrl;
        private final Gson gson;

        @Inject
        public ErrorContactRestResourceProvider(@Named("API_URL") String apiUrl, Gson gson) {
            this.apiUrl = apiUrl;
            this.gson = gson;
        }

        @Override
        public ClaroviajesRestResource<Void> get() {
            try {
                return new ClaroviajesRestResource<>(apiUrl.concat("/contact/error"), Void.class, gson);
            } catch (MalformedURLException e) {
                Log.e(LOG_TAG, "Invalid API URL set.");
                throw new AssertionError(e);
            }
        }

    }
}
