/*
 * Stand-in for the app's backend servers: the route table and the endpoints. Each one is written from the
 * app's calls to it (method, parameters, the fields and status codes the callers read). It is not the
 * real service. Data comes from data.json, and what is posted is stored in the same tree, in memory.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import standin.BackendStandIn.Req;
import standin.BackendStandIn.Resp;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Answers the app's HTTP calls from one JSON tree held in memory. load reads data.json into d and
 * clears the image cache. handle then serves image paths with generated PNGs, picks a route by
 * method and the longest matching path prefix, and otherwise returns a stored HTML page or a 404.
 * Every handler reads and writes that shared tree through list, map and all while holding the
 * class lock. Anything posted therefore lasts only until the next load, and nothing is written
 * back to the file or sent to any outside service.
 */
final class Api {
    static final Gson G = new GsonBuilder().disableHtmlEscaping().create();
    private static final Map<String, Route> ROUTES = new HashMap<>();
    private static final Map<String, byte[]> IMAGES = new ConcurrentHashMap<>(); // uploads and made placeholders
    private static final Pattern IMAGE = Pattern.compile("(?i)\\.(png|jpe?g|gif)$");
    private static final String[] STATUS = {"pending", "accepted", "rejected", "cancelled", "expired"};
    private static final List<String> PROFILE = List.of("name", "surname", "email", "phone_number", "cp", "locality",
            "idAdvertiser", "address", "city", "country", "dni");
    private static final List<String> PRIVATE = List.of("password", "points", "udid", "XID", "arn", "platform",
            "facebook", "hash", "X-API-KEY");
    private static JsonObject d; // data.json plus everything stored since start

    interface Route {
        Resp handle(Req r) throws Exception;
    }

    private Api() {
    }

    static {
        // key: "METHOD path-prefix"; the segments after the prefix are the route's path parameters
        route("GET api/appchanges", r -> Optional.ofNullable(app(r.at("adv"))).map(Api::ok).orElse(fail(404, "Unknown advertiser")));
        route("POST api/language", r -> app(r.p("idAdvertiser")) == null ? fail(404, "Unknown advertiser") : ok(list("languages")));
        route("POST api/login/getapikey", Api::apiKey);
        route("POST login/getapikey", Api::apiKey);
        route("POST api/analytics/appLog", Api::appLog);
        route("POST api/sns/createEndPoint", Api::endpoint);
        route("POST login/regdevice", Api::register);
        route("POST login/logindevice", Api::login);
        route("POST login/editUser", Api::editUser);
        route("POST login/changepassword", Api::forgotPassword);
        route("POST api/users/deleteUser", r -> list("users").remove(user(r.p("id"))) ? ok("User deleted") : fail(400, "Unknown user"));
        route("GET api/notification/index", r -> notifications(r, false));
        route("GET api/personalnotification/index", r -> notifications(r, true));
        route("GET api/getcommentsofnotification", Api::comments);
        route("POST api/addcomment", Api::addComment);
        route("POST api/mailing/sendmail", Api::sendMail);
        route("GET api/positions/getallalerts", r -> ok(obj("alerts", out(all("alerts").filter(a -> is(a, "idAdvertiser", r.at("idadvertiser"))
                && num(s(a, "versioncode")) > num(r.at("versioncode"))), "idAdvertiser"))));
        route("GET api/positions/getpositiondatabyadv", Api::positions);
        route("GET api/positions/getlistofgroupsbyadv", r -> ok(obj("groups", out(all("groups").filter(g -> is(g, "idAdvertiser", r.at("id")))))));
        route("POST api/points/sharenotification", Api::share);
        route("GET api/points/getitemstoexchange", Api::gifts);
        route("POST api/points/purchaseitem", Api::purchase);
        route("GET api/surveys/isavailable", r -> ok(openSurveys(r).size() > 0));
        route("GET api/surveys/getsurveys", r -> ok(obj("surveys", out(openSurveys(r).stream(), "idAdvertiser"))));
        route("GET api/surveys/getsurvey", Api::survey);
        route("POST api/surveys/saveresult", Api::saveSurvey);
        route("POST api/booking/getReservations", Api::adminBookings);
        route("POST api/booking/index", Api::userBookings);
        route("POST api/booking/createReservation", Api::createReservation);
        route("POST api/booking/changeStatus", Api::changeStatus);
        route("GET api/shop/config", r -> shop(r.at("idAdvertiser")).map(s -> ok(s.get("config"))).orElse(fail(404, "No shop")));
        route("GET api/shop/deletedproducts", r -> shop(r.at("idAdvertiser")).map(s -> ok(arr(s, "deletedProducts"))).orElse(fail(404, "No shop")));
        route("GET api/shop/categories", Api::shopCategories);
        route("GET api/shop/productsbycat", Api::products);
        route("GET api/shop/productstockbyid", r -> find("products", "id", r.at("id")).map(p -> ok(num(s(p, "stock")))).orElse(fail(404, "Unknown product")));
        route("POST api/shop/saveOrder", Api::saveOrder);
        route("GET api/utils/currency", Api::currency);
        route("POST api/chat/message", Api::sendChat);
        route("GET api/chat/messages", Api::chatMessages);
        route("GET api/chat/contacts", Api::chatContacts);
        route("GET api/chat/profile", Api::chatProfile);
        route("GET api/chat/ban", r -> ban(r, true));
        route("GET api/chat/unban", r -> ban(r, false));
        route("POST 2.0/users/register", Api::pushRegister);
        route("GET 2.0", Api::push);
        route("POST 2.0", Api::push);
        route("GET rss", Api::rss);
    }

    private static void route(String key, Route r) {
        ROUTES.put(key, r);
    }

    static synchronized void load(Path file) throws IOException {
        try (Reader in = Files.newBufferedReader(file, UTF_8)) {
            d = JsonParser.parseReader(in).getAsJsonObject();
        }
        IMAGES.clear();
    }

    static Resp handle(Req r) throws Exception {
        // Image hosts, /resources/ paths and any .png, .jpg, .jpeg or .gif path get a generated
        // one-colour 64x64 PNG, never the real picture, unless a chat upload was stored under that
        // path. Each PNG is cached per path until the next load, so the same URL always gives the
        // same bytes.
        if (r.host.startsWith("i.imgur.com") || r.path.startsWith("/resources/") || IMAGE.matcher(r.path).find())
            return new Resp(200, "image/png", IMAGES.computeIfAbsent(r.path, Api::placeholder));
        synchronized (Api.class) {
            for (int n = r.segs.size(); n > 0; n--) {
                Route route = ROUTES.get(r.method + " " + String.join("/", r.segs.subList(0, n)));
                if (route != null) {
                    r.route(n);
                    return route.handle(r);
                }
            }
            String page = s(map("pages"), r.path);
            if (!page.isEmpty())
                return Resp.text(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + page + "</body></html>");
        }
        return fail(404, "No such endpoint: " + r.method + " " + r.path);
    }

    // ---- start path: config, languages, keys, analytics, push endpoint ----

    /** The app config of an advertiser; an entry with "base" is that app with its objects' fields replaced. */
    static JsonObject app(String id) {
        JsonObject a = map("apps").getAsJsonObject(id);
        if (a == null || !a.has("base")) return a;
        JsonObject merged = app(s(a, "base")).deepCopy();
        a.entrySet().stream().filter(e -> !e.getKey().equals("base")).forEach(e -> {
            if (e.getValue().isJsonObject() && merged.get(e.getKey()) instanceof JsonObject base)
                e.getValue().getAsJsonObject().entrySet().forEach(f -> base.add(f.getKey(), f.getValue()));
            else merged.add(e.getKey(), e.getValue());
        });
        return merged;
    }

    /** Key per advertiser, made on first request and remembered; with a password it also logs the user in. */
    private static Resp apiKey(Req r) {
        String adv = r.p("idAdvertiser");
        if (app(adv) == null) return fail(404, "Unknown advertiser");
        JsonObject keys = map("apiKeys");
        if (!keys.has(adv)) keys.addProperty(adv, UUID.randomUUID().toString().replace("-", ""));
        JsonObject out = obj("key", s(keys, adv));
        if (r.has("password")) {
            JsonObject u = account(adv, r.p("email"), r.p("password"));
            if (u == null) return fail(401, "Wrong email or password");
            out.addProperty("idUserDevice", s(u, "idUserDevice"));
        }
        return ok(out);
    }

    private static Resp appLog(Req r) {
        if (!map("apiKeys").entrySet().stream().anyMatch(e -> e.getValue().getAsString().equals(r.p("X-API-KEY"))))
            return fail(401, "Invalid API key");
        if (!r.has("action")) return fail(400, "action is required");
        list("events").add(stamp(params(r)));
        return ok(obj("status", true));
    }

    private static Resp endpoint(Req r) {
        if (!r.has("token")) return fail(400, "token is required");
        JsonObject arns = map("endpoints");
        // The ARN is only text built here and remembered per token, so a repeated token gets the
        // same value back. No platform endpoint is created with Amazon SNS, so pushes to this ARN
        // reach no device.
        if (!arns.has(r.p("token")))
            arns.addProperty(r.p("token"), "arn:aws:sns:eu-west-1:000000000000:endpoint/" + r.p("platform") + "/" + r.p("idAdvertiser") + "/" + UUID.randomUUID());
        return ok(obj("arn", s(arns, r.p("token"))));
    }

    // ---- users: register, login, profile, password, opt-out ----

    private static JsonObject account(String adv, String email, String password) {
        return email.isEmpty() ? null : all("users").filter(u -> is(u, "idAdvertiser", adv) && s(u, "email").equalsIgnoreCase(email)
                && is(u, "password", password)).findFirst().orElse(null);
    }

    private static Resp register(Req r) {
        String adv = r.p("idAdvertiser");
        JsonObject app = app(adv);
        if (app == null) return fail(400, "Unknown advertiser");
        for (JsonElement f : arr(app, "registrationField"))
            if (flag(f.getAsJsonObject(), "required") && !r.has(s(f.getAsJsonObject(), "post")))
                return fail(400, "Missing field: " + s(f.getAsJsonObject(), "name"));
        if (r.has("email") && all("users").anyMatch(u -> is(u, "idAdvertiser", adv) && s(u, "email").equalsIgnoreCase(r.p("email"))))
            return fail(401, "User already exists");
        JsonObject u = params(r);
        u.remove("X-API-KEY");
        long points = num(s(map("points"), "register"));
        u.addProperty("idUserDevice", nextId("users", "idUserDevice"));
        u.addProperty("points", points);
        list("users").add(u);
        return ok(obj("result", obj("idUserDevice", s(u, "idUserDevice"), "points", String.valueOf(points), "pointsAdded", points > 0)));
    }

    private static Resp login(Req r) {
        if (!r.has("email") || !r.has("password")) return fail(400, "email and password are required");
        JsonObject u = account(r.p("idAdvertiser"), r.p("email"), r.p("password"));
        if (u == null) return fail(401, "Wrong email or password");
        for (String k : List.of("XID", "arn", "platform")) if (r.has(k)) u.addProperty(k, r.p(k));
        JsonObject out = new JsonObject();
        PROFILE.forEach(k -> out.addProperty(k, ""));
        out(u, PRIVATE.toArray(String[]::new)).entrySet().forEach(e -> out.add(e.getKey(), e.getValue()));
        out.addProperty("currentPoints", s(u, "points"));
        return ok(out);
    }

    /** Two steps: email + password answer 201 with a one-time hash; hash + newpassword change it. */
    private static Resp editUser(Req r) {
        if (r.has("hash")) {
            JsonObject u = find("users", "hash", r.p("hash")).orElse(null);
            if (u == null) return fail(401, "Invalid hash");
            if (!r.has("newpassword")) return fail(400, "newpassword is required");
            u.addProperty("password", r.p("newpassword"));
            u.remove("hash");
            return ok("Password updated");
        }
        if (!r.has("email") || !r.has("password")) return fail(400, "email and password are required");
        JsonObject u = account(r.p("idAdvertiser"), r.p("email"), r.p("password"));
        if (u == null) return fail(401, "Wrong email or password");
        u.addProperty("hash", UUID.randomUUID().toString());
        return Resp.json(201, s(u, "hash"));
    }

    private static Resp forgotPassword(Req r) {
        JsonObject u = all("users").filter(x -> is(x, "idAdvertiser", r.p("idAdvertiser")) && !r.p("email").isEmpty()
                && s(x, "email").equalsIgnoreCase(r.p("email"))).findFirst().orElse(null);
        if (u == null) return fail(404, "Unknown email");
        // The reminder is only appended to the "mails" list with a time stamp. No email is
        // delivered, even though the answer says one was sent.
        list("mails").add(stamp(obj("destinatary", s(u, "email"), "subject", "Password reminder", "content", "Your password is " + s(u, "password"))));
        return ok("We have sent you an email with your password");
    }

    // ---- notifications, comments, mail ----

    private static Resp notifications(Req r, boolean personal) {
        long now = Instant.now().getEpochSecond();
        List<JsonObject> found = all("notifications").filter(n -> personal ? n.has("personal") && is(n, "id", r.arg(0))
                : !n.has("personal") && is(n, "idAdvertiser", r.arg(0)) && num(s(n, "versionCode")) > num(r.arg(1))
                && num(s(n, "endDate")) > now).toList();
        if (found.isEmpty()) return personal ? fail(404, "No notification") : new Resp(204, null, null);
        JsonArray list = new JsonArray(); // numbers stay numbers here: the app reads these with Gson
        found.forEach(n -> {
            JsonObject c = n.deepCopy();
            c.remove("idAdvertiser");
            c.remove("personal");
            list.add(c);
        });
        return ok(obj("notifications", list));
    }

    private static Resp comments(Req r) {
        return ok(obj("comments", out(all("comments").filter(c -> is(c, "idNotification", r.arg(0)))
                .sorted(Comparator.comparingLong((JsonObject c) -> num(s(c, "created_at"))).reversed()), "idNotification")));
    }

    private static Resp addComment(Req r) {
        if (!r.has("comment") || !r.has("idNotification")) return fail(400, "comment and idNotification are required");
        if (find("notifications", "id", r.p("idNotification")).isEmpty()) return fail(404, "Unknown notification");
        JsonObject c = obj("id", nextId("comments", "id"), "idNotification", r.p("idNotification"),
                "nickname", r.has("nickname") ? r.p("nickname") : "Anónimo", "comment", r.p("comment"),
                "created_at", String.valueOf(Instant.now().getEpochSecond()));
        list("comments").add(c);
        return Resp.json(201, c);
    }

    private static Resp sendMail(Req r) {
        if (!r.has("destinatary") || !r.has("content")) return fail(400, "destinatary and content are required");
        // As with the password reminder, the mail is only recorded in the "mails" list with its
        // parameters and a time stamp, and nothing is sent.
        list("mails").add(stamp(params(r)));
        return ok(obj("status", true, "message", "Mail sent"));
    }

    // ---- map ----

    private static Resp positions(Req r) {
        String adv = app(r.at("id")) != null ? r.at("id") : map("apps").keySet().stream().map(Api::app)
                .filter(a -> is(a.getAsJsonObject("config"), "idApplication", r.at("id")))
                .map(a -> s(a.getAsJsonObject("config"), "idAdvertiser")).findFirst().orElse("");
        JsonArray found = new JsonArray();
        all("positions").filter(p -> is(p, "idAdvertiser", adv) && (r.at("idgroup").isEmpty()
                || arr(p, "group").contains(new JsonPrimitive(r.at("idgroup"))))).forEach(p -> {
            JsonObject o = out(p, "idAdvertiser");
            JsonArray groups = new JsonArray();
            arr(p, "group").forEach(g -> find("groups", "id", g.getAsString()).ifPresent(x -> groups.add(out(x))));
            o.add("group", groups);
            found.add(o);
        });
        return ok(obj("positions", found));
    }

    // ---- loyalty: points, gifts, surveys ----

    private static void addPoints(JsonObject user, long points) {
        user.addProperty("points", num(s(user, "points")) + points);
    }

    private static Resp share(Req r) {
        JsonObject u = user(r.p("idUserDevice"));
        String net = r.has("TW_shared") ? "TW" : r.has("FB_shared") ? "FB" : "";
        if (u == null || net.isEmpty()) return fail(400, "idUserDevice and TW_shared or FB_shared are required");
        JsonPrimitive key = new JsonPrimitive(r.p("idUserDevice") + "/" + r.p("idVersionCode") + "/" + net);
        if (list("shares").contains(key)) return fail(405, "Already shared");
        list("shares").add(key);
        long points = num(s(map("points"), "share"));
        addPoints(u, points);
        return ok(obj("points", String.valueOf(points), "pointsAdded", points > 0, "currentPoints", s(u, "points")));
    }

    private static Resp gifts(Req r) {
        JsonObject items = new JsonObject();
        all("gifts").filter(g -> is(g, "idAdvertiser", r.at("idAdvertiser"))).forEach(g -> items.add(s(g, "id"), out(g)));
        return items.size() == 0 ? fail(404, "No gifts") : ok(items);
    }

    private static Resp purchase(Req r) {
        JsonObject u = user(r.p("idUserDevice")), g = find("gifts", "id", r.p("idItemToExchange")).orElse(null);
        if (u == null || g == null) return fail(404, "Unknown user or gift");
        if (num(s(g, "stock")) <= 0) return fail(410, "Out of stock");
        if (num(s(u, "points")) < num(s(g, "points"))) return fail(401, "Not enough points");
        addPoints(u, -num(s(g, "points")));
        g.addProperty("stock", num(s(g, "stock")) - 1);
        list("exchanges").add(stamp(obj("idUserDevice", s(u, "idUserDevice"), "idItemToExchange", s(g, "id"))));
        return ok(obj("currentPoints", s(u, "points"), "stock", s(g, "stock")));
    }

    private static boolean answered(String udid, String survey) {
        return all("surveyResults").anyMatch(x -> is(x, "udid", udid) && is(x, "idPoll", survey));
    }

    private static List<JsonObject> openSurveys(Req r) {
        long now = System.currentTimeMillis();
        return all("surveys").filter(s -> is(s, "idAdvertiser", r.at("idAdvertiser")) && !answered(r.at("udid"), s(s, "id"))
                && num(s(s, "validFrom")) <= now && now <= num(s(s, "validUntil"))).toList();
    }

    private static Resp survey(Req r) {
        JsonObject s = find("surveys", "id", r.at("idsurvey")).filter(x -> is(x, "idAdvertiser", r.at("idAdvertiser"))).orElse(null);
        if (s == null) return fail(404, "Unknown survey");
        return answered(r.at("udid"), s(s, "id")) ? fail(401, "Already answered") : ok(out(s, "idAdvertiser"));
    }

    private static Resp saveSurvey(Req r) {
        JsonObject s = find("surveys", "id", r.p("idPoll")).orElse(null);
        if (s == null) return fail(404, "Unknown survey");
        if (answered(r.p("udid"), r.p("idPoll"))) return fail(401, "Already answered");
        JsonObject answers;
        try {
            answers = JsonParser.parseString(r.p("answers")).getAsJsonObject();
        } catch (RuntimeException e) {
            return fail(400, "answers must be a JSON object");
        }
        for (String q : answers.keySet())
            if (arr(s, "questions").asList().stream().noneMatch(x -> is(x.getAsJsonObject(), "id", q)))
                return fail(400, "Unknown question " + q);
        list("surveyResults").add(stamp(obj("udid", r.p("udid"), "idUserDevice", r.p("idUserDevice"), "idPoll", r.p("idPoll"), "answers", answers)));
        JsonObject u = user(r.p("idUserDevice"));
        long points = u == null ? 0 : num(s(s, "points"));
        if (u != null) addPoints(u, points);
        return ok(obj("points", String.valueOf(points), "pointsAdded", points > 0));
    }

    // ---- booking ----

    private static boolean isAdmin(String adv, String user) {
        return arr(map("admins"), adv).contains(new JsonPrimitive(user));
    }

    /** The reservations of an advertiser (and user), marking as expired (4) the pending/accepted ones of past days. */
    private static Stream<JsonObject> reservations(String adv, String user) {
        long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        all("reservations").filter(b -> s(b, "status").matches("[01]") && num(s(b, "date")) < today).forEach(b -> {
            b.addProperty("oldStatus", s(b, "status"));
            b.addProperty("status", "4");
        });
        return all("reservations").filter(b -> is(b, "idAdvertiser", adv) && (user == null || is(b, "idUser", user)))
                .map(b -> {
                    JsonObject o = out(b, "idAdvertiser");
                    if (!o.has("oldStatus")) o.addProperty("oldStatus", "");
                    return o;
                });
    }

    private static Resp adminBookings(Req r) {
        String adv = r.p("idAdvertiser");
        JsonObject cfg = map("booking").getAsJsonObject(adv);
        if (cfg == null) return fail(404, "Booking is not enabled for this app");
        if (!flag(cfg, "paid")) return fail(402, "The booking module is pending payment");
        if (!isAdmin(adv, r.p("idUser"))) return fail(403, "Not a booking administrator");
        JsonObject out = new JsonObject();
        for (String st : STATUS) out.add(st, new JsonArray());
        reservations(adv, null).forEach(b -> out.getAsJsonArray(STATUS[(int) num(s(b, "status"))]).add(b));
        return ok(out);
    }

    private static Resp userBookings(Req r) {
        JsonObject cfg = map("booking").getAsJsonObject(r.p("idAdvertiser"));
        if (cfg == null) return fail(404, "Booking is not enabled for this app");
        JsonObject out = cfg.deepCopy();
        out.remove("paid");
        out.add("reservations", out(reservations(r.p("idAdvertiser"), r.p("idUser"))));
        return ok(out);
    }

    private static Resp createReservation(Req r) {
        var cfg = map("booking").entrySet().stream().filter(e -> is(e.getValue().getAsJsonObject(), "id", r.p("idConfig"))).findFirst().orElse(null);
        JsonObject u = user(r.p("idUser"));
        if (cfg == null) return fail(404, "Unknown booking");
        if (u == null) return fail(400, "Unknown user");
        JsonArray fields = new JsonArray();
        StringBuilder values = new StringBuilder();
        try {
            for (JsonElement e : JsonParser.parseString(r.p("reservation")).getAsJsonArray()) {
                JsonObject f = e.getAsJsonObject();
                String label = Stream.of("label", "name", "key", "title").map(k -> s(f, k)).filter(v -> !v.isEmpty()).findFirst().orElse("");
                fields.add(obj("label", label, "value", s(f, "value")));
                values.append(s(f, "value")).append(' ');
            }
        } catch (RuntimeException e) {
            return fail(400, "reservation must be a JSON array of {label, value}");
        }
        for (JsonElement f : arr(cfg.getValue().getAsJsonObject(), "fields"))
            if (flag(f.getAsJsonObject(), "required") && fields.asList().stream()
                    .noneMatch(x -> is(x.getAsJsonObject(), "label", s(f.getAsJsonObject(), "label")) && !s(x.getAsJsonObject(), "value").isBlank()))
                return fail(400, "Missing field: " + s(f.getAsJsonObject(), "label"));
        LocalDateTime when = when(values.toString());
        JsonObject b = obj("id", nextId("reservations", "id"), "idAdvertiser", cfg.getKey(), "idUser", s(u, "idUserDevice"),
                "username", (s(u, "name") + " " + s(u, "surname")).trim(), "status", "0",
                "date", String.valueOf(when.atZone(ZoneId.systemDefault()).toEpochSecond()),
                "date_txt", when.format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm")), "fields", fields);
        list("reservations").add(b);
        return ok(obj("id", s(b, "id")));
    }

    /** The date (d/m/yyyy or yyyy-mm-dd) and time (hh:mm) found in the field values; now when there is none. */
    private static LocalDateTime when(String text) {
        Matcher dmy = Pattern.compile("(\\d{1,2})[/-](\\d{1,2})[/-](\\d{4})").matcher(text);
        Matcher ymd = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})").matcher(text);
        Matcher hm = Pattern.compile("\\b(\\d{1,2}):(\\d{2})\\b").matcher(text);
        LocalDate day = dmy.find() ? LocalDate.of(Integer.parseInt(dmy.group(3)), Integer.parseInt(dmy.group(2)), Integer.parseInt(dmy.group(1)))
                : ymd.find() ? LocalDate.of(Integer.parseInt(ymd.group(1)), Integer.parseInt(ymd.group(2)), Integer.parseInt(ymd.group(3))) : null;
        if (day == null) return LocalDateTime.now().withSecond(0).withNano(0);
        return hm.find() ? day.atTime(Integer.parseInt(hm.group(1)), Integer.parseInt(hm.group(2))) : day.atStartOfDay();
    }

    /** Admins accept (1), reject (2) or cancel (3) any booking of their app; a user may only cancel their own. */
    private static Resp changeStatus(Req r) {
        JsonObject b = find("reservations", "id", r.p("idBooking")).orElse(null);
        String st = r.p("status");
        if (b == null) return fail(404, "Unknown booking");
        if (!st.matches("[0-3]")) return fail(400, "Invalid status");
        if (!isAdmin(s(b, "idAdvertiser"), r.p("idUser")) && !(is(b, "idUser", r.p("idUser")) && st.equals("3")))
            return fail(403, "Not allowed to change this booking");
        b.addProperty("oldStatus", s(b, "status"));
        b.addProperty("status", st);
        return ok(out(b, "idAdvertiser"));
    }

    // ---- shop ----

    private static Optional<JsonObject> shop(String adv) {
        return Optional.ofNullable(map("shop").getAsJsonObject(adv));
    }

    /** {id: {name, sequence, children}}; children is "" or a JSON text {subId: {name, sequence}}, as the app parses it. */
    private static Resp shopCategories(Req r) {
        JsonArray cats = shop(r.at("idAdvertiser")).map(s -> arr(s, "categories")).orElse(new JsonArray());
        JsonObject tree = new JsonObject();
        cats.forEach(e -> {
            JsonObject c = e.getAsJsonObject(), kids = new JsonObject();
            if (c.has("parent")) return;
            cats.forEach(k -> {
                if (is(k.getAsJsonObject(), "parent", s(c, "id")))
                    kids.add(s(k.getAsJsonObject(), "id"), obj("name", s(k.getAsJsonObject(), "name"), "sequence", s(k.getAsJsonObject(), "sequence")));
            });
            tree.add(s(c, "id"), obj("name", s(c, "name"), "sequence", s(c, "sequence"), "children", kids.size() == 0 ? "" : kids.toString()));
        });
        return tree.size() == 0 ? fail(404, "No categories") : ok(tree);
    }

    private static Resp products(Req r) {
        long limit = r.at("limit").isEmpty() ? 50 : num(r.at("limit"));
        JsonObject page = new JsonObject();
        all("products").filter(p -> is(p, "category", r.at("id"))).sorted(Comparator.comparingLong(p -> num(s(p, "id"))))
                .skip(num(r.at("offset"))).limit(limit).forEach(p -> page.add(s(p, "id"), out(p, "category")));
        return page.size() == 0 ? fail(404, "No products") : ok(page);
    }

    /** Checks buyer, payment and stock, takes the stock off and answers the order number as plain text. */
    private static Resp saveOrder(Req r) {
        JsonObject shop = shop(r.p("idAdvertiser")).orElse(null);
        if (shop == null) return fail(404, "No shop");
        String method = s(shop.getAsJsonObject("config"), "shippingMethod");
        List<String> needed = method.equals("ret") ? List.of("firstname", "lastname", "email", "phone")
                : List.of("firstname", "lastname", "email", "phone", "address", "city", "zip", "country");
        for (String k : needed) if (!r.has(k)) return fail(400, "Missing field: " + k);
        if ((method.equals("free") || method.equals("flat")) && !r.has("paypal")) return fail(402, "Payment required");
        long size = num(r.p("order_size"));
        if (size <= 0) return fail(400, "The order is empty");
        JsonArray lines = new JsonArray();
        for (int i = 1; i <= size; i++) {
            JsonObject p = find("products", "id", r.p("id_p" + i)).orElse(null);
            long qty = num(r.p("quantity_p" + i));
            if (p == null) return fail(404, "Unknown product " + r.p("id_p" + i));
            if (qty <= 0 || qty > num(s(p, "stock"))) return fail(409, "Not enough stock of " + s(p, "title"));
            double sale = dbl(s(p, "salePrice"));
            lines.add(obj("id", s(p, "id"), "title", s(p, "title"), "quantity", qty, "price", sale > 0 ? sale : dbl(s(p, "price"))));
        }
        double total = method.matches("free|ret") ? 0 : dbl(s(shop.getAsJsonObject("config"), "shippingPrice"));
        for (JsonElement l : lines) {
            JsonObject line = l.getAsJsonObject(), p = find("products", "id", s(line, "id")).orElseThrow();
            p.addProperty("stock", num(s(p, "stock")) - num(s(line, "quantity")));
            total += num(s(line, "quantity")) * line.get("price").getAsDouble();
        }
        JsonObject order = stamp(params(r));
        order.addProperty("number", String.valueOf(1001 + list("orders").size()));
        order.add("lines", lines);
        order.addProperty("total", Math.round(total * 100) / 100.0);
        list("orders").add(order);
        return Resp.text(200, "text/plain; charset=utf-8", s(order, "number"));
    }

    private static Resp currency(Req r) {
        String iso = r.at("iso").toUpperCase(Locale.ROOT);
        JsonElement ratio = map("currencies").get(iso);
        return ratio == null ? ok(obj("status", false, "message", "Unknown currency " + iso))
                : ok(obj("status", true, "currency", List.of(obj("iso", iso, "ratio", ratio))));
    }

    // ---- chat ----

    private static boolean banned(JsonObject u) {
        return list("bans").contains(new JsonPrimitive(s(u, "idAdvertiser") + "/" + s(u, "idUserDevice")));
    }

    /** Sends to /friend/{id}, or to the app's administrator when the friend is empty; images are stored and linked. */
    private static Resp sendChat(Req r) {
        JsonObject me = user(r.at("user"));
        if (me == null) return fail(400, "Unknown user");
        if (banned(me)) return fail(403, "You have been banned from the chat");
        if (!r.has("msg")) return fail(400, "The message is empty");
        JsonArray admins = arr(map("admins"), s(me, "idAdvertiser"));
        String to = !r.at("friend").isEmpty() ? r.at("friend") : admins.isEmpty() ? "" : admins.get(0).getAsString();
        if (user(to) == null) return fail(400, "Unknown recipient");
        String id = nextId("chat", "id"), type = r.has("type") ? r.p("type") : "text", msg = r.p("msg");
        if (type.equals("image") && !msg.startsWith("http")) {
            // An inline image arrives as base64 text and is decoded into IMAGES under an upload
            // path. The link below ends in .jpg, so a later fetch of it goes through handle's
            // image branch and gets these stored bytes back instead of a placeholder. The upload
            // is lost on the next load.
            IMAGES.put("/uploads/chat/" + id + ".jpg", Base64.getMimeDecoder().decode(msg));
            msg = "http://www.chatserver.example/uploads/chat/" + id + ".jpg";
        }
        String time = LocalDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        list("chat").add(obj("id", id, "from", s(me, "idUserDevice"), "to", to, "type", type, "msg", msg, "timestamp", time, "read", false));
        return ok(obj("id", id, "timestamp", time));
    }

    /** Messages after /lastmsg/{id} (with /friend/{id}: that conversation only); what was sent to me becomes read. */
    private static Resp chatMessages(Req r) {
        String me = r.at("user"), friend = r.at("friend");
        JsonObject u = user(me);
        if (u == null) return fail(404, "Unknown user");
        if (banned(u)) return fail(403, "You have been banned from the chat");
        List<JsonObject> talk = all("chat").filter(m -> (is(m, "from", me) || is(m, "to", me))
                && (friend.isEmpty() || is(m, "from", friend) || is(m, "to", friend))).toList();
        JsonArray data = new JsonArray(); // is_read ("1"/"0"): read before this request (ChatJsonParser.parseMessages)
        talk.stream().filter(m -> num(s(m, "id")) > num(r.at("lastmsg"))).forEach(m -> {
            JsonObject o = out(m, "read");
            o.addProperty("is_read", m.has("read") && m.get("read").getAsBoolean() ? "1" : "0");
            data.add(o);
        });
        talk.stream().filter(m -> is(m, "to", me)).forEach(m -> m.addProperty("read", true));
        String lastRead = talk.stream().filter(m -> is(m, "from", me) && m.get("read").getAsBoolean())
                .map(m -> s(m, "id")).max(Comparator.comparingLong(Api::num)).orElse("0");
        return ok(obj("data", data, "last_msg_read", lastRead));
    }

    /** The other users of the caller's app, in the shape ChatJsonParser.parseContacts reads (platform lower-case like
     *  R.string.android; lastMsgTime "0" = no messages, dropped by parseSortedContacts); 403 for a user who is not the
     *  app's administrator (ChatUserLoadTask). */
    private static Resp chatContacts(Req r) {
        JsonObject me = user(r.at("user"));
        if (me == null) return fail(404, "Unknown user");
        if (!isAdmin(s(me, "idAdvertiser"), s(me, "idUserDevice"))) return fail(403, "Not a chat administrator");
        JsonArray data = new JsonArray();
        all("users").filter(u -> is(u, "idAdvertiser", s(me, "idAdvertiser")) && !u.equals(me)).forEach(u -> data.add(obj(
                "iduserdevice", s(u, "idUserDevice"), "name", s(u, "name"), "surname", s(u, "surname"), "email", s(u, "email"),
                "banned", banned(u) ? "1" : "0", "platform", s(u, "platform").toLowerCase(Locale.ROOT), "genre", s(u, "genre"),
                "lastMsgTime", all("chat").filter(m -> is(m, "from", s(u, "idUserDevice")) || is(m, "to", s(u, "idUserDevice")))
                        .map(m -> s(m, "timestamp")).max(String::compareTo).orElse("0"))));
        return ok(obj("data", data));
    }

    /** {field: {title, value}} for the registration fields of the contact's app (passwords left out). */
    private static Resp chatProfile(Req r) {
        JsonObject u = user(r.at("friend"));
        if (u == null) return fail(404, "Unknown user");
        JsonObject app = app(s(u, "idAdvertiser")), rows = new JsonObject();
        arr(app == null ? new JsonObject() : app, "registrationField").forEach(f -> {
            if (!is(f.getAsJsonObject(), "type", "password"))
                rows.add(s(f.getAsJsonObject(), "post"), obj("title", is(f.getAsJsonObject(), "type", "sex") ? "Género" // the profile screens match this title
                        : s(f.getAsJsonObject(), "name"), "value", s(u, s(f.getAsJsonObject(), "post"))));
        });
        return ok(rows);
    }

    private static Resp ban(Req r, boolean on) {
        JsonObject admin = user(r.at("user")), u = user(r.at("friend"));
        if (admin == null || !isAdmin(s(admin, "idAdvertiser"), s(admin, "idUserDevice"))) return fail(403, "Only administrators can ban users");
        if (u == null) return fail(400, "Unknown user");
        JsonPrimitive key = new JsonPrimitive(s(u, "idAdvertiser") + "/" + s(u, "idUserDevice"));
        list("bans").remove(key);
        if (on) list("bans").add(key);
        return ok(on ? "User banned" : "User unbanned");
    }

    // ---- push SDK service (users, tags, metrics, location) ----

    private static Resp pushRegister(Req r) {
        if (!r.has("appKey")) return fail(400, "appKey is required");
        String xid = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        JsonObject u = params(r);
        u.add("tags", new JsonArray());
        // The xid is a random 16-character hex string kept only in "pushUsers". No device is
        // registered with a real push provider, so the tag, metrics and location calls in push
        // only change this tree.
        map("pushUsers").add(xid, u);
        return ok(obj("xid", xid));
    }

    /** 2.0/users/{xid}/update, 2.0/tags/{xid}/{tags|addtag|untag}?tag=..., 2.0/metrics/user/{xid}, 2.0/location/{xid}/update. */
    private static Resp push(Req r) {
        String kind = r.arg(0), xid = kind.equals("metrics") ? r.arg(2) : r.arg(1);
        JsonObject u = map("pushUsers").getAsJsonObject(xid);
        if (u == null) return fail(404, "Unknown xid");
        JsonArray tags = u.getAsJsonArray("tags");
        List<String> asked = Arrays.stream(r.query.split("&")).filter(q -> q.startsWith("tag")).map(q -> q.substring(q.indexOf('=') + 1))
                .flatMap(v -> Arrays.stream(URLDecoder.decode(v, UTF_8).split(","))).filter(t -> !t.isBlank()).toList();
        switch (kind + "/" + r.arg(2)) {
            case "tags/tags" -> { return ok(obj("tags", tags.toString())); }
            case "tags/addtag" -> asked.stream().map(JsonPrimitive::new).filter(t -> !tags.contains(t)).forEach(tags::add);
            case "tags/untag" -> asked.forEach(t -> tags.remove(new JsonPrimitive(t)));
            case "location/update" -> u.add("location", r.json);
            default -> {
                if (kind.equals("users")) params(r).entrySet().forEach(e -> u.add(e.getKey(), e.getValue()));
                else if (kind.equals("metrics")) list("metrics").add(r.json);
                else return fail(404, "No such endpoint");
            }
        }
        return new Resp(204, null, null);
    }

    // ---- RSS and images ----

    private static Resp rss(Req r) {
        JsonObject f = map("rss").getAsJsonObject(r.arg(0));
        if (f == null) return fail(404, "Unknown feed");
        // The feed is built from the stored "rss" entry on each request and is not fetched from
        // the real site. Each enclosure reports length="0" and type image/png whatever the image
        // actually is.
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\"><channel>");
        for (String k : List.of("title", "link", "description")) x.append(tag(k, s(f, k)));
        arr(f, "items").forEach(e -> {
            JsonObject i = e.getAsJsonObject();
            x.append("<item>").append(tag("title", s(i, "title"))).append(tag("link", s(i, "link"))).append(tag("guid", s(i, "link")))
                    .append(tag("description", s(i, "description"))).append(tag("pubDate", DateTimeFormatter.RFC_1123_DATE_TIME
                            .format(Instant.ofEpochSecond(num(s(i, "pubDate"))).atZone(ZoneOffset.UTC))));
            if (i.has("image")) x.append("<media:thumbnail url=\"").append(esc(s(i, "image"))).append("\"/><enclosure url=\"")
                    .append(esc(s(i, "image"))).append("\" type=\"image/png\" length=\"0\"/>");
            x.append("</item>");
        });
        return Resp.text(200, "application/rss+xml; charset=utf-8", x.append("</channel></rss>").toString());
    }

    private static String tag(String name, String text) {
        return "<" + name + ">" + esc(text) + "</" + name + ">";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A 64x64 PNG of one colour, chosen from the path (made with ImageIO, no stored files). */
    private static byte[] placeholder(String path) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[64 * 64];
        Arrays.fill(pixels, 0x406080 ^ (path.hashCode() & 0x3f3f3f));
        img.setRGB(0, 0, 64, 64, pixels, 0, 64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---- JSON and data helpers ----

    static Resp ok(Object value) {
        return Resp.json(200, value);
    }

    /** An error answer: the message as a JSON string, which the callers show after stripping the quotes. */
    static Resp fail(int code, String message) {
        return Resp.json(code, message);
    }

    /** The array stored under a key of the data, made when absent. */
    private static JsonArray list(String key) {
        return arr(d, key);
    }

    private static JsonArray arr(JsonObject o, String key) {
        if (!(o.get(key) instanceof JsonArray)) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    private static JsonObject map(String key) {
        if (!(d.get(key) instanceof JsonObject)) d.add(key, new JsonObject());
        return d.getAsJsonObject(key);
    }

    private static Stream<JsonObject> all(String key) {
        return list(key).asList().stream().filter(JsonElement::isJsonObject).map(JsonElement::getAsJsonObject);
    }

    private static Optional<JsonObject> find(String key, String field, String value) {
        return all(key).filter(o -> is(o, field, value)).findFirst();
    }

    private static JsonObject user(String id) {
        return id.isEmpty() ? null : find("users", "idUserDevice", id).orElse(null);
    }

    /** One more than the largest numeric id in the list. */
    private static String nextId(String key, String field) {
        return String.valueOf(all(key).mapToLong(o -> num(s(o, field))).max().orElse(0) + 1);
    }

    /** A field as text: "" when absent or null, the JSON text for objects and arrays. */
    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static boolean is(JsonObject o, String key, String value) {
        return s(o, key).equals(value);
    }

    static long num(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double dbl(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A JSON boolean, or "1"/"true" text. */
    private static boolean flag(JsonObject o, String key) {
        return s(o, key).equals("1") || Boolean.parseBoolean(s(o, key));
    }

    private static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) o.add((String) keyValues[i], G.toJsonTree(keyValues[i + 1]));
        return o;
    }

    private static JsonObject params(Req r) {
        return G.toJsonTree(r.params).getAsJsonObject();
    }

    private static JsonObject stamp(JsonObject o) {
        o.addProperty("time", Instant.now().getEpochSecond());
        return o;
    }

    /** A copy for the client: without the given fields, numbers as strings (the callers read them with getString). */
    private static JsonObject out(JsonObject o, String... drop) {
        JsonObject c = new JsonObject();
        Predicate<String> keep = k -> !Arrays.asList(drop).contains(k);
        o.entrySet().stream().filter(e -> keep.test(e.getKey())).forEach(e -> c.add(e.getKey(),
                e.getValue().isJsonPrimitive() && e.getValue().getAsJsonPrimitive().isNumber() ? new JsonPrimitive(e.getValue().getAsString()) : e.getValue().deepCopy()));
        return c;
    }

    private static JsonArray out(Stream<JsonObject> items, String... drop) {
        JsonArray a = new JsonArray();
        items.forEach(o -> a.add(out(o, drop)));
        return a;
    }
}
