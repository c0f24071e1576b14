/*
 * Stands in for the ClaroViajes REST backend, which cannot be had here: a small working replacement
 * on 127.0.0.1 with the endpoints the app calls (see the README's section on stand-ins), answering from the
 * state that BackendState keeps in memory, seeded from seed.json.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.ZonedDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The backend replacement. Start it, point the app at getUrl() (system property
 * claroviajes.api.url), stop it when done:
 * <pre>
 *     BackendServer backend = new BackendServer().start();
 *     System.setProperty("claroviajes.api.url", backend.getUrl());
 *     ...
 *     backend.stop();
 * </pre>
 * Every API call names its subscriber with the X-COUNTRY and X-PHONENUMBER headers; POST form
 * fields come url-encoded in the body.
 */
public class BackendServer {

    private static final String HOST = "127.0.0.1";
    private static final String JSON = "application/json; charset=UTF-8";

    private final int port;
    private final Gson gson = new Gson();
    private final Map<String, byte[]> images = new HashMap<>();
    private HttpServer server;
    private ExecutorService executor;
    private BackendState state;
    private String url;

    /**
     * A server on an ephemeral port.
     */
    public BackendServer() {
        this(0);
    }

    public BackendServer(int port) {
        this.port = port;
    }

    /**
     * Loads the seed data, with its dates relative to now, and starts listening.
     */
    public synchronized BackendServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(HOST, port), 0);
        url = "http://" + HOST + ":" + server.getAddress().getPort();
        state = new BackendState(readSeed(), url, ZonedDateTime.now().withNano(0));
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                final Thread thread = new Thread(runnable, "backend-stand-in");
                thread.setDaemon(true);
                return thread;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                BackendServer.this.handle(exchange);
            }
        });
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /**
     * The base URL, e.g. http://127.0.0.1:40123, without a trailing slash.
     */
    public String getUrl() {
        return url;
    }

    /**
     * The PIN last sent to the subscriber (what the carrier's SMS would tell), null when none is
     * pending.
     */
    public String getPin(String country, String number) {
        return state.pin(country, number);
    }

    /**
     * Lets the pending PIN's validity run out now rather than after the seed's pinValidity.
     */
    public void expirePin(String country, String number) {
        state.expirePin(country, number);
    }

    /**
     * Stands in for the carrier telling the backend that the subscriber sent the subscription
     * keyword by SMS: the subscriber is subscribed as with a right PIN.
     */
    public void smsKeywordReceived(String country, String number) {
        state.smsKeywordReceived(country, number);
    }

    /**
     * The push token the subscriber's device registered, null when none.
     */
    public String getDeviceToken(String country, String number) {
        return state.deviceToken(country, number);
    }

    /**
     * The offer actions the subscriber asked for, as "type/id/action" (e.g. "club/3/call").
     */
    public List<String> getOfferActions(String country, String number) {
        return state.offerActions(country, number);
    }

    /**
     * The messages posted to /contact/{kind} ("suggestion" or "error"): the form's fields, plus the
     * sender's country and number.
     */
    public List<Map<String, String>> getContactMessages(String kind) {
        return state.contactMessages(kind);
    }

    private JsonObject readSeed() throws IOException {
        final InputStream seed = BackendServer.class.getResourceAsStream("seed.json");
        if (seed == null) {
            throw new IOException("backend/seed.json is not on the class path");
        }
        try {
            return JsonParser.parseReader(new InputStreamReader(seed, StandardCharsets.UTF_8)).getAsJsonObject();
        } finally {
            seed.close();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            route(exchange);
        } catch (BackendState.HttpStatus status) {
            error(exchange, status.code);
        } catch (NumberFormatException e) {
            error(exchange, 404);
        } catch (RuntimeException e) {
            e.printStackTrace();
            error(exchange, 500);
        } finally {
            exchange.close();
        }
    }

    private void route(HttpExchange exchange) throws IOException {
        final String method = exchange.getRequestMethod();
        final boolean get = "GET".equals(method);
        final boolean post = "POST".equals(method);
        final String path = exchange.getRequestURI().getPath();
        final String[] segments = path.replaceAll("^/+|/+$", "").split("/");
        final String resource = segments[0];
        final int size = segments.length;

        final String country = header(exchange, "X-COUNTRY");
        final String number = header(exchange, "X-PHONENUMBER");
        final Map<String, String> form = post ? readForm(exchange) : new HashMap<String, String>();

        if (get && "images".equals(resource) && state.isImage(path)) {
            sendImage(exchange, path);
        } else if (get && "claroviajes".equals(resource) && size == 3 && "link".equals(segments[1])) {
            exchange.getResponseHeaders().set("Location", state.linkTarget(segments[2]));
            send(exchange, 302, null, null);

        } else if (get && "subscriptor".equals(resource) && size == 2 && "info".equals(segments[1])) {
            json(exchange, state.subscriptorInfo(country, number));
        } else if (post && "subscriptor".equals(resource) && size == 2 && "facebook".equals(segments[1])) {
            state.facebook(country, number, form.get("facebook_token"), form.get("facebook_id"));
            noContent(exchange);
        } else if (post && "subscriptor".equals(resource) && size == 2 && "country".equals(segments[1])) {
            state.countryPreference(country, number, form.get("country"));
            noContent(exchange);
        } else if (post && "subscriptor".equals(resource) && size == 3 && "preference".equals(segments[1])) {
            state.preference(country, number, segments[2], form);
            noContent(exchange);

        } else if (post && "subscription".equals(resource) && size == 2 && "send".equals(segments[1])) {
            state.requestPin(country, number);
            noContent(exchange);
        } else if (post && "subscription".equals(resource) && size == 2 && "confirm".equals(segments[1])) {
            json(exchange, state.confirmPin(country, number, form.get("pin")));
        } else if (post && "subscription".equals(resource) && size == 2 && "free".equals(segments[1])) {
            json(exchange, state.freeSubscription(country, number));

        } else if (get && "offer".equals(resource) && size == 1) {
            json(exchange, state.publishedOffers(country, number));
        } else if (get && "offer".equals(resource) && size == 2 && "expired".equals(segments[1])) {
            json(exchange, state.finishedClubOffers(country, number));
        } else if (get && "offer".equals(resource) && size == 3 && "club".equals(segments[1]) && "next".equals(segments[2])) {
            json(exchange, state.nextClubOffer(country, number));
        } else if (get && "offer".equals(resource) && size == 3) {
            json(exchange, state.offer(country, number, segments[1], Long.parseLong(segments[2])));
        } else if (get && "offer".equals(resource) && size == 4 && "similar".equals(segments[3])) {
            json(exchange, state.similarOffers(country, number, segments[1], Long.parseLong(segments[2])));
        } else if (post && "offer".equals(resource) && size == 4 && "booking".equals(segments[3])) {
            json(exchange, state.book(country, number, segments[1], Long.parseLong(segments[2])));
        } else if (post && "offer".equals(resource) && size == 4) {
            state.offerAction(country, number, segments[1], Long.parseLong(segments[2]), segments[3]);
            noContent(exchange);

        } else if (get && "booking".equals(resource) && size == 2 && "active".equals(segments[1])) {
            json(exchange, state.bookings(country, number, true));
        } else if (get && "booking".equals(resource) && size == 2 && "finished".equals(segments[1])) {
            json(exchange, state.bookings(country, number, false));

        } else if (post && "notifications".equals(resource) && size == 1) {
            state.registerDevice(country, number, form.get("token"), form.get("type"));
            noContent(exchange);
        } else if (post && "contact".equals(resource) && size == 2
                && ("suggestion".equals(segments[1]) || "error".equals(segments[1]))) {
            state.contact(segments[1], country, number, form);
            noContent(exchange);

        } else {
            error(exchange, 404);
        }
    }

    private static String header(HttpExchange exchange, String name) {
        final String value = exchange.getRequestHeaders().getFirst(name);
        return value == null ? "" : value;
    }

    /**
     * The url-encoded form fields of the request's body.
     */
    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        final ByteArrayOutputStream body = new ByteArrayOutputStream();
        final InputStream in = exchange.getRequestBody();
        final byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            body.write(buffer, 0, read);
        }
        final Map<String, String> form = new HashMap<>();
        for (String pair : new String(body.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            if (!pair.isEmpty()) {
                final int equals = pair.indexOf('=');
                final String key = equals < 0 ? pair : pair.substring(0, equals);
                final String value = equals < 0 ? "" : pair.substring(equals + 1);
                form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return form;
    }

    private void sendImage(HttpExchange exchange, String path) throws IOException {
        byte[] png;
        synchronized (images) {
            png = images.get(path);
            if (png == null) {
                png = PlaceholderPng.forPath(path);
                images.put(path, png);
            }
        }
        send(exchange, 200, "image/png", png);
    }

    private void json(HttpExchange exchange, JsonElement body) throws IOException {
        send(exchange, 200, JSON, gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * An error answer. It has a body, since Volley gives the status code of an error only when the
     * answer has one.
     */
    private void error(HttpExchange exchange, int status) throws IOException {
        final JsonObject body = new JsonObject();
        body.addProperty("status", status);
        send(exchange, status, JSON, gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void noContent(HttpExchange exchange) throws IOException {
        send(exchange, 204, null, null);
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            final OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }
}
