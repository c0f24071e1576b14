/*
 * Stands in for the ClaroViajes REST backend, which cannot be had here: the in-memory state of the
 * replacement (subscribers, PINs, preferences, offers, bookings, push tokens, contact messages,
 * app links), loaded from seed.json with its dates made relative to the moment the server starts.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Everything the backend knows; each method answers one endpoint from it, or throws HttpStatus.
 * The JSON it gives uses the field names of the app's models (model/Offer, Subscriptor, Booking,
 * network/OffersResponse, BookingResponse) and the date formats of the app's GsonModule.
 */
final class BackendState {

    /** LocalDate format of the app's LocalDateTypeDeserializer */
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    /** LocalDateTime format of the app's LocalDateTimeTypeDeserializer */
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("dd/MM/yyyy'T'H:mm:ssZ");

    private static final String BASIC = "BASIC";
    private static final String PREMIUM = "PREMIUM";
    private static final String PREMIUM_FREE = "PREMIUM_FREE";
    private static final String CLUB = "CLUB";

    private final String baseUrl;
    private final Random random = new Random();
    private final Set<String> countriesWithoutFreeMonth = new HashSet<>();
    private final int pinDigits;
    private final Duration pinValidity;
    private final JsonObject defaultPreferences;
    private final List<OfferEntry> offers = new ArrayList<>();
    private final Set<String> imagePaths = new HashSet<>();
    private final Map<String, Long> links = new HashMap<>();
    private final Map<String, Subscriber> subscribers = new LinkedHashMap<>();
    private final List<BookingEntry> bookings = new ArrayList<>();
    private final Map<String, List<Map<String, String>>> contactMessages = new HashMap<>();
    private long nextBookingId = 1;

    BackendState(JsonObject seed, String baseUrl, ZonedDateTime start) {
        this.baseUrl = baseUrl;
        for (JsonElement country : seed.getAsJsonArray("countriesWithoutFreeMonth")) {
            countriesWithoutFreeMonth.add(country.getAsString());
        }
        pinDigits = seed.get("pinDigits").getAsInt();
        pinValidity = Duration.parse(seed.get("pinValidity").getAsString());
        defaultPreferences = seed.getAsJsonObject("defaultPreferences");

        for (JsonElement offer : seed.getAsJsonArray("offers")) {
            offers.add(new OfferEntry(offer.getAsJsonObject(), start));
        }
        for (JsonElement link : seed.getAsJsonArray("links")) {
            links.put(link.getAsJsonObject().get("code").getAsString(), link.getAsJsonObject().get("offerId").getAsLong());
        }
        for (JsonElement element : seed.getAsJsonArray("subscribers")) {
            final JsonObject seeded = element.getAsJsonObject();
            final Subscriber subscriber = subscriber(seeded.get("country").getAsString(), seeded.get("number").getAsString());
            subscriber.accountType = seeded.get("accountType").getAsString();
            subscriber.freeMonth = seeded.get("freeMonth").getAsBoolean();
            if (seeded.has("bookings")) {
                for (JsonElement booking : seeded.getAsJsonArray("bookings")) {
                    final JsonObject seededBooking = booking.getAsJsonObject();
                    bookings.add(new BookingEntry(nextBookingId++, subscriber, offerById(seededBooking.get("offerId").getAsLong()),
                            seededBooking.get("status").getAsString()));
                }
            }
        }
    }

    // Subscriber and subscription

    synchronized JsonObject subscriptorInfo(String country, String number) {
        return subscriber(country, number).toJson();
    }

    /**
     * Makes a PIN for the subscriber. The carrier's SMS is not rebuilt: the PIN goes to the console.
     */
    synchronized void requestPin(String country, String number) {
        final Subscriber subscriber = subscriber(country, number);
        int bound = 1;
        for (int i = 0; i < pinDigits; i++) {
            bound *= 10;
        }
        subscriber.pin = String.format("%0" + pinDigits + "d", random.nextInt(bound));
        subscriber.pinExpiry = ZonedDateTime.now().plus(pinValidity);
        System.out.println("[carrier stand-in] PIN for " + country + " " + number + ": " + subscriber.pin);
    }

    /**
     * 412 when no PIN was requested, 410 when it expired, 404 when it is wrong; a right PIN
     * subscribes.
     */
    synchronized JsonObject confirmPin(String country, String number, String pin) {
        final Subscriber subscriber = subscriber(country, number);
        if (subscriber.pin == null) {
            throw new HttpStatus(412);
        }
        if (subscriber.pinExpiry.isBefore(ZonedDateTime.now())) {
            throw new HttpStatus(410);
        }
        if (!subscriber.pin.equals(pin)) {
            throw new HttpStatus(404);
        }
        subscriber.pin = null;
        subscribe(subscriber);
        return subscriber.toJson();
    }

    /**
     * The subscription by SMS of the countries where the app opens the SMS app.
     */
    synchronized JsonObject freeSubscription(String country, String number) {
        final Subscriber subscriber = subscriber(country, number);
        subscribe(subscriber);
        return subscriber.toJson();
    }

    /**
     * Stands in for the carrier telling the backend that the subscriber sent the keyword SMS.
     */
    synchronized void smsKeywordReceived(String country, String number) {
        subscribe(subscriber(country, number));
    }

    /**
     * A BASIC subscriber gets the free month where the country has one and it was not used yet,
     * otherwise the paid subscription.
     */
    private void subscribe(Subscriber subscriber) {
        if (BASIC.equals(subscriber.accountType)) {
            if (!countriesWithoutFreeMonth.contains(subscriber.country) && !subscriber.freeMonth) {
                subscriber.accountType = PREMIUM_FREE;
                subscriber.freeMonth = true;
            } else {
                subscriber.accountType = PREMIUM;
            }
        }
    }

    synchronized void facebook(String country, String number, String facebookToken, String facebookId) {
        final Subscriber subscriber = subscriber(country, number);
        subscriber.facebookToken = facebookToken;
        subscriber.facebookId = facebookId;
    }

    synchronized void preference(String country, String number, String preference, Map<String, String> form) {
        final JsonObject preferences = subscriber(country, number).preferences;
        switch (preference) {
            case "months":
                final JsonArray months = new JsonArray();
                for (String month : form.get("months").split(",")) {
                    if (!month.trim().isEmpty()) {
                        months.add(Integer.parseInt(month.trim()));
                    }
                }
                preferences.add("months", months);
                break;
            case "discount":
                preferences.addProperty("discount", Integer.parseInt(form.get("discount")));
                break;
            case "notification":
                preferences.addProperty("sms", Boolean.parseBoolean(form.get("sms")));
                preferences.addProperty("push", Boolean.parseBoolean(form.get("push")));
                break;
            default:
                throw new HttpStatus(404);
        }
    }

    synchronized void countryPreference(String country, String number, String preferredCountry) {
        subscriber(country, number).preferences.addProperty("country", preferredCountry);
    }

    synchronized void registerDevice(String country, String number, String token, String type) {
        final Subscriber subscriber = subscriber(country, number);
        subscriber.deviceToken = token;
        subscriber.deviceType = type;
    }

    synchronized void contact(String kind, String country, String number, Map<String, String> form) {
        final Map<String, String> message = new LinkedHashMap<>(form);
        message.put("country", country);
        message.put("number", number);
        List<Map<String, String>> messages = contactMessages.get(kind);
        if (messages == null) {
            messages = new ArrayList<>();
            contactMessages.put(kind, messages);
        }
        messages.add(message);
    }

    // Offers

    /**
     * The offers of the subscriber's country published now.
     */
    synchronized JsonObject publishedOffers(String country, String number) {
        final ZonedDateTime now = ZonedDateTime.now();
        final List<OfferEntry> found = new ArrayList<>();
        for (OfferEntry offer : offers) {
            if (offer.country.equals(country) && offer.isPublished(now)) {
                found.add(offer);
            }
        }
        return offersResponse(found, country, number);
    }

    /**
     * The club offers of the subscriber's country that are no longer published, latest first.
     */
    synchronized JsonObject finishedClubOffers(String country, String number) {
        final ZonedDateTime now = ZonedDateTime.now();
        final List<OfferEntry> found = new ArrayList<>();
        for (OfferEntry offer : offers) {
            if (offer.country.equals(country) && CLUB.equals(offer.type) && !offer.publishedUntil.isAfter(now)) {
                found.add(offer);
            }
        }
        Collections.sort(found, new Comparator<OfferEntry>() {
            @Override
            public int compare(OfferEntry lhs, OfferEntry rhs) {
                return rhs.publishedUntil.compareTo(lhs.publishedUntil);
            }
        });
        return offersResponse(found, country, number);
    }

    /**
     * The club offer of the subscriber's country to be published next; 404 when there is none.
     */
    synchronized JsonObject nextClubOffer(String country, String number) {
        final ZonedDateTime now = ZonedDateTime.now();
        OfferEntry next = null;
        for (OfferEntry offer : offers) {
            if (offer.country.equals(country) && CLUB.equals(offer.type) && offer.publishedSince.isAfter(now)
                    && (next == null || offer.publishedSince.isBefore(next.publishedSince))) {
                next = offer;
            }
        }
        if (next == null) {
            throw new HttpStatus(404);
        }
        return offerJson(next, subscriber(country, number));
    }

    synchronized JsonObject offer(String country, String number, String type, long id) {
        return offerJson(offerByTypeAndId(type, id), subscriber(country, number));
    }

    /**
     * The other offers of the same country published now, the closest in price first.
     */
    synchronized JsonObject similarOffers(String country, String number, String type, long id) {
        final OfferEntry offer = offerByTypeAndId(type, id);
        final ZonedDateTime now = ZonedDateTime.now();
        final List<OfferEntry> found = new ArrayList<>();
        for (OfferEntry other : offers) {
            if (other != offer && other.country.equals(offer.country) && other.isPublished(now)) {
                found.add(other);
            }
        }
        Collections.sort(found, new Comparator<OfferEntry>() {
            @Override
            public int compare(OfferEntry lhs, OfferEntry rhs) {
                return Double.compare(Math.abs(lhs.price - offer.price), Math.abs(rhs.price - offer.price));
            }
        });
        return offersResponse(found, country, number);
    }

    /**
     * "subscriptor" (notify me when it is published again) and "call" (call me), recorded.
     */
    synchronized void offerAction(String country, String number, String type, long id, String action) {
        final OfferEntry offer = offerByTypeAndId(type, id);
        if (!"subscriptor".equals(action) && !"call".equals(action)) {
            throw new HttpStatus(404);
        }
        subscriber(country, number).offerActions.add(offer.type.toLowerCase() + "/" + offer.id + "/" + action);
    }

    // Bookings

    /**
     * Books the offer for the subscriber (once: booking it again gives the same booking).
     */
    synchronized JsonObject book(String country, String number, String type, long id) {
        final OfferEntry offer = offerByTypeAndId(type, id);
        final Subscriber subscriber = subscriber(country, number);
        BookingEntry booking = bookingOf(subscriber, offer);
        if (booking == null) {
            booking = new BookingEntry(nextBookingId++, subscriber, offer, "PENDING");
            bookings.add(booking);
        }
        final JsonArray books = new JsonArray();
        books.add(booking.toJson());
        final JsonObject response = new JsonObject();
        response.add("books", books);
        return response;
    }

    /**
     * Active bookings travel until today or later; finished ones ended before today.
     */
    synchronized JsonObject bookings(String country, String number, boolean active) {
        final Subscriber subscriber = subscriber(country, number);
        final LocalDate today = LocalDate.now();
        final JsonArray books = new JsonArray();
        for (BookingEntry booking : bookings) {
            if (booking.subscriber == subscriber && !"CANCELLED".equals(booking.status)
                    && booking.offer.departureUntil.isBefore(today) != active) {
                books.add(booking.toJson());
            }
        }
        final JsonObject response = new JsonObject();
        response.add("books", books);
        return response;
    }

    // App links and images

    /**
     * The offer URL a link leads to: "?id=N" for a NORMAL offer, "/N" for a CLUB one; the site's
     * home for an unknown link.
     */
    synchronized String linkTarget(String code) {
        final Long offerId = links.get(code);
        if (offerId == null) {
            return baseUrl + "/";
        }
        final OfferEntry offer = offerById(offerId);
        return CLUB.equals(offer.type)
                ? baseUrl + "/claroviajes/club/" + offer.id
                : baseUrl + "/claroviajes/oferta?id=" + offer.id;
    }

    synchronized boolean isImage(String path) {
        return imagePaths.contains(path);
    }

    // Read by the server's callers (tests, start command)

    synchronized String pin(String country, String number) {
        return subscriber(country, number).pin;
    }

    synchronized void expirePin(String country, String number) {
        subscriber(country, number).pinExpiry = ZonedDateTime.now().minusSeconds(1);
    }

    synchronized String deviceToken(String country, String number) {
        return subscriber(country, number).deviceToken;
    }

    synchronized List<String> offerActions(String country, String number) {
        return new ArrayList<>(subscriber(country, number).offerActions);
    }

    synchronized List<Map<String, String>> contactMessages(String kind) {
        final List<Map<String, String>> messages = contactMessages.get(kind);
        return messages == null ? new ArrayList<Map<String, String>>() : new ArrayList<>(messages);
    }

    // Helpers

    /**
     * The subscriber named by country and number; an unknown one becomes a new BASIC subscriber.
     */
    private Subscriber subscriber(String country, String number) {
        final String key = country + " " + number;
        Subscriber subscriber = subscribers.get(key);
        if (subscriber == null) {
            subscriber = new Subscriber(country, number, defaultPreferences.deepCopy());
            subscribers.put(key, subscriber);
        }
        return subscriber;
    }

    private OfferEntry offerById(long id) {
        for (OfferEntry offer : offers) {
            if (offer.id == id) {
                return offer;
            }
        }
        throw new IllegalArgumentException("No offer " + id + " in the seed data");
    }

    /**
     * The offer of that type ("normal", "club") and id; 404 when unknown.
     */
    private OfferEntry offerByTypeAndId(String type, long id) {
        for (OfferEntry offer : offers) {
            if (offer.id == id && offer.type.equalsIgnoreCase(type)) {
                return offer;
            }
        }
        throw new HttpStatus(404);
    }

    private BookingEntry bookingOf(Subscriber subscriber, OfferEntry offer) {
        for (BookingEntry booking : bookings) {
            if (booking.subscriber == subscriber && booking.offer == offer && !"CANCELLED".equals(booking.status)) {
                return booking;
            }
        }
        return null;
    }

    private JsonObject offersResponse(List<OfferEntry> found, String country, String number) {
        final Subscriber subscriber = subscriber(country, number);
        final JsonArray array = new JsonArray();
        for (OfferEntry offer : found) {
            array.add(offerJson(offer, subscriber));
        }
        final JsonObject response = new JsonObject();
        response.addProperty("amount", found.size());
        response.add("offers", array);
        return response;
    }

    /**
     * The offer as the app reads it, with "booked" for the subscriber asking.
     */
    private JsonObject offerJson(OfferEntry offer, Subscriber subscriber) {
        final JsonObject json = offer.json.deepCopy();
        json.addProperty("booked", bookingOf(subscriber, offer) != null);
        return json;
    }

    /**
     * A path of the seed data ("/images/...") becomes a URL of this server.
     */
    private String imageUrl(String path) {
        if (path.startsWith("/")) {
            imagePaths.add(path);
            return baseUrl + path;
        }
        return path;
    }

    static final class HttpStatus extends RuntimeException {
        final int code;

        HttpStatus(int code) {
            super("HTTP " + code);
            this.code = code;
        }
    }

    private static final class Subscriber {
        final String country;
        final String number;
        final JsonObject preferences;
        final List<String> offerActions = new ArrayList<>();
        String accountType = BASIC;
        boolean freeMonth;
        String facebookId;
        String facebookToken;
        String pin;
        ZonedDateTime pinExpiry;
        String deviceToken;
        String deviceType;

        Subscriber(String country, String number, JsonObject preferences) {
            this.country = country;
            this.number = number;
            this.preferences = preferences;
        }

        /** model/Subscriptor */
        JsonObject toJson() {
            final JsonObject json = new JsonObject();
            json.addProperty("country", country);
            json.addProperty("number", number);
            json.addProperty("accountType", accountType);
            json.addProperty("freeMonth", freeMonth);
            json.addProperty("facebookId", facebookId);
            json.add("subscriptorPreferences", preferences.deepCopy());
            return json;
        }
    }

    private final class BookingEntry {
        final long id;
        final Subscriber subscriber;
        final OfferEntry offer;
        final String status;

        BookingEntry(long id, Subscriber subscriber, OfferEntry offer, String status) {
            this.id = id;
            this.subscriber = subscriber;
            this.offer = offer;
            this.status = status;
        }

        /** model/Booking */
        JsonObject toJson() {
            final JsonObject json = new JsonObject();
            json.addProperty("id", id);
            json.addProperty("status", status);
            json.add("offer", offerJson(offer, subscriber));
            return json;
        }
    }

    /**
     * An offer of the seed. Its date fields hold ISO-8601 durations from the server's start
     * ("-P2D", "PT6H"); they become dates in the app's formats, and its image paths URLs of this
     * server. publishedTime, when the seed leaves it out, is publishedSince.
     */
    private final class OfferEntry {
        final long id;
        final String type;
        final String country;
        final float price;
        final ZonedDateTime publishedSince;
        final ZonedDateTime publishedUntil;
        final LocalDate departureUntil;
        final JsonObject json;

        OfferEntry(JsonObject seeded, ZonedDateTime start) {
            json = seeded.deepCopy();
            id = json.get("id").getAsLong();
            type = json.get("type").getAsString();
            country = json.get("country").getAsString();
            price = json.get("price").getAsFloat();

            publishedSince = start.plus(duration("publishedSince"));
            publishedUntil = start.plus(duration("publishedUntil"));
            final ZonedDateTime publishedTime = json.has("publishedTime") ? start.plus(duration("publishedTime")) : publishedSince;
            final LocalDate departureSince = start.toLocalDate().plusDays(duration("departureSince").toDays());
            departureUntil = start.toLocalDate().plusDays(duration("departureUntil").toDays());
            json.addProperty("publishedSince", DATE_TIME.format(publishedSince));
            json.addProperty("publishedUntil", DATE_TIME.format(publishedUntil));
            json.addProperty("publishedTime", DATE_TIME.format(publishedTime));
            json.addProperty("departureSince", DATE.format(departureSince));
            json.addProperty("departureUntil", DATE.format(departureUntil));

            final JsonArray images = new JsonArray();
            for (JsonElement image : json.getAsJsonArray("images")) {
                images.add(imageUrl(image.getAsString()));
            }
            json.add("images", images);
            final JsonObject room = json.getAsJsonObject("room");
            room.addProperty("image", imageUrl(room.get("image").getAsString()));
            if (json.has("tripadvisorReviews")) {
                for (JsonElement review : json.getAsJsonArray("tripadvisorReviews")) {
                    final JsonObject reviewJson = review.getAsJsonObject();
                    reviewJson.addProperty("rating_image", imageUrl(reviewJson.get("rating_image").getAsString()));
                }
            }
        }

        private Duration duration(String field) {
            return Duration.parse(json.get(field).getAsString());
        }

        boolean isPublished(ZonedDateTime now) {
            return !publishedSince.isAfter(now) && publishedUntil.isAfter(now);
        }
    }
}
