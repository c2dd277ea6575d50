/*
 * Stand-in for the app's backend server, which can't be had here. A small working replacement
 * that answers the calls the app makes, on 127.0.0.1 only:
 *  - the back-end controller's calls: POST {base}{methodName}, form fields named as the
 *    controller's parameters, a JSON object back;
 *  - the paged lists of ApiService: GET {base}{methodName}?page=N&..., a page
 *    {"current_page","data":[...],"last_page","per_page","total"} back (per_page 10 unless asked).
 * Content comes from a JSON data file named at start (see ContentStore for its keys); accounts,
 * codes and tokens are made here (Accounts); posts are kept in memory for the life of the server.
 * The activation-code check belongs to a licence server that is not here: codeActivation always
 * refuses and isSubscriptionActive always answers EXPIRED.
 *
 * In-process: BackendServer s = BackendServer.start(path, 0); ... s.baseUrl() ...; s.stop();
 * As a process: java -cp <classes>:gson-2.10.1.jar sw.alef.backend.BackendServer <data.json> [port]
 */
package sw.alef.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class BackendServer {

    private static final Logger LOG = Logger.getLogger("backend");
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final int DEFAULT_PER_PAGE = 10;
    private static final int MAX_PER_PAGE = 100;

    private interface Call {
        JsonObject answer(Map<String, String> p);
    }

    private record Route(String verb, Call call) {
    }

    private final HttpServer http;
    private final ExecutorService executor;
    private final ContentStore content;
    private final Accounts accounts = new Accounts();
    private final Map<String, Route> routes = new HashMap<>();
    private final Object lock = new Object();

    private BackendServer(ContentStore content, int port) throws IOException {
        this.content = content;
        accounts.load(content.accountsData());
        volleyCalls();
        pagedCalls();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::exchange);
        http.start();
    }

    /** Loads the data file and starts serving on 127.0.0.1 (port 0 = a free port). */
    public static BackendServer start(Path dataFile, int port) throws IOException {
        BackendServer s = new BackendServer(ContentStore.load(dataFile), port);
        LOG.info("backend stand-in serving " + dataFile + " at " + s.baseUrl());
        return s;
    }

    /** The API base URL, in the shape of the app's BASE_URL: "http://127.0.0.1:PORT/api/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** What the app posted so far, oldest first: kind "orders", "tickets" or "queries" (messages: getMessages). */
    public List<JsonObject> posted(String kind) {
        synchronized (lock) {
            return content.posted(kind);
        }
    }

    /** Runs it as a process: args = data file, optional port (default 0 = a free one). */
    public static void main(String[] args) throws IOException {
        if (args.length < 1 || args.length > 2) {
            System.err.println("usage: BackendServer <data.json> [port]");
            System.exit(2);
        }
        BackendServer s = start(Path.of(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("backend stand-in listening at " + s.baseUrl());
    }

    // ---------------------------------------------------------------- the controller's calls

    private void volleyCalls() {
        // Accounts
        post("signUp", p -> accounts.signUp(p.get("email"), p.get("login_method"), p.get("ftoken"), p.get("version")));
        post("signUpHide", p -> accounts.signUpHide(p.get("email"), p.get("role"), p.get("ftoken"), p.get("version")));
        post("verifyEmail", p -> accounts.verifyEmail(p.get("email"), p.get("code")));
        post("reSendCode", p -> accounts.reSendCode(p.get("email")));
        post("logIn", p -> accounts.logIn(p.get("username"), p.get("password")));
        post("passEmailVerificationCode", p -> accounts.passEmailVerificationCode(p.get("email")));
        post("verifyEmailRememberPass", p -> accounts.verifyEmailRememberPass(p.get("email"), p.get("code")));
        post("reSendCodePass", p -> accounts.reSendCodePass(p.get("email")));
        post("newPassSignIn", p -> accounts.newPassSignIn(p.get("email"), p.get("password"), p.get("login_method"),
                p.get("version"), p.get("code")));
        post("getAccount", p -> accounts.getAccount(p.get("token")));
        post("userUpdate", accounts::userUpdate);
        // The Google and Facebook sign-in services are not rebuilt here.
        post("googleLogin", p -> {
            throw ApiException.unauthorized("google sign-in is not available");
        });
        post("facebookLogin", p -> {
            throw ApiException.unauthorized("facebook sign-in is not available");
        });

        // Licence server: no activation code is ever accepted, no subscription is ever active.
        post("codeActivation", p -> {
            throw ApiException.notFound("activation code not accepted");
        });
        post("isSubscriptionActive", p -> {
            JsonObject o = new JsonObject();
            o.addProperty("status", "EXPIRED");
            return o;
        });

        // Configuration and static content
        post("getAdvs", p -> list(content.all("adverts")));
        post("getConfigs", p -> list(content.all("configs")));
        post("getPage", p -> one(content.byId("pages", p.get("pageId"))));
        post("getGold", p -> list(content.all("gold")));
        post("getCurrencies", p -> list(content.all("currencies")));
        post("getCorona", p -> one(content.object("corona")));
        post("getWeather", p -> one(content.object("weather")));
        post("getStation", p -> list(content.all("stations")));

        // News, notifications, messages, search log
        post("getNewsDetails", p -> one(content.byId("news", p.get("news_id"))));
        post("getNotiDetails", p -> one(content.viewNotification(p.get("id"))));
        post("setAsRead", p -> {
            content.markRead(accounts.accountId(p.get("token")), p.get("id"));
            return success();
        });
        post("postMessage", p -> {
            JsonObject m = content.addMessage(accounts.sender(p.get("token")), p.get("title"), p.get("body"), p.get("is_read"));
            JsonObject o = success();
            o.add("data", m);
            return o;
        });
        post("postQuery", p -> {
            String token = p.get("token");
            content.addPost("queries", p, accounts.isKnownToken(token) ? accounts.accountId(token) : null);
            return success();
        });

        // Directory
        post("getBannerDepartmentLast", p -> list(content.latestDepartments(p.get("sector_id"))));
        post("getBannerDepartment", p -> list(content.where("departments",
                content.inCategory(p.get("sector_id"), "sector_id", "category_id", "pcategory_id"))));
        post("getCategories", p -> list(content.childCategories("categories", p.get("cat_id"))));
        post("getDepartmentDetails", p -> one(content.departmentDetails(p.get("department_id"))));
        post("getDepartmentServices", p -> {
            String id = first(p, "departmentId", "department_id");
            return list(pservices(content.where("pservices", s -> id.equals(ContentStore.str(s, "department_id")))));
        });

        // Details
        post("getJobDetails", p -> one(content.byId("jobs", p.get("job_id"))));
        post("getEventDetails", p -> {
            JsonObject o = new JsonObject();
            JsonArray a = new JsonArray();
            a.add(content.byId("events", p.get("event_id")));
            o.add("data", a);
            return o;
        });
        post("getServiceDetails", p -> one(content.byId("services", p.get("service_id"))));
        post("getEServiceDetails", p -> one(content.byId("eservices", p.get("id"))));

        // Store
        post("getTopPServiceList", p -> list(pservices(content.where("pservices", s -> "1".equals(ContentStore.str(s, "available"))))));
        post("getStoreCategoryServices", p -> {
            List<JsonObject> cats = content.storeCategoriesWithServices();
            for (JsonObject c : cats) {
                JsonArray data = c.getAsJsonObject("sub_categories").getAsJsonArray("data");
                for (int i = 0; i < data.size(); i++) {
                    pservice(data.get(i).getAsJsonObject());
                }
            }
            return list(cats);
        });
        post("getStoreSubCategories", p -> list(content.childCategories("store_categories", p.get("cat_id"))));
        post("getServiceDepartmentsByCat", p -> list(content.departmentsByServiceCategory(p.get("category_id"))));
        post("getPServiceDetails", p -> one(pservice(content.byId("pservices", p.get("pServiceId")))));
        post("getDirectPServiceDetails", p -> one(pservice(content.byId("pservices", p.get("pservice_id")))));
        post("getStorePServiceDetails", p -> {
            String company = trim(p.get("company_id"));
            List<JsonObject> found = pservices(content.where("pservices", content.inCategory(p.get("category_id"), "category_id")
                    .and(s -> company.equals(ContentStore.str(s, "department_id")) && ContentStore.isMainService(s))));
            if (found.isEmpty()) {
                throw ApiException.notFound("no service of company " + company + " in category " + p.get("category_id"));
            }
            return list(found);
        });
        post("getDirectSubPServices", p -> {
            String parent = content.byId("pservices", p.get("pservice_id")).get("id").getAsString();
            return list(subServices(s -> parent.equals(ContentStore.str(s, "parent_id"))));
        });
        post("getSubServices", p -> {
            String company = trim(p.get("company_id"));
            return list(subServices(content.inCategory(p.get("category_id"), "category_id")
                    .and(s -> company.equals(ContentStore.str(s, "department_id")) && !ContentStore.isMainService(s))));
        });
        post("postOrder", p -> {
            JsonObject o = success();
            o.add("data", content.addPost("orders", p, accounts.accountId(p.get("token"))));
            return o;
        });

        // Quiz
        post("getQuizAgentList", p -> list(content.where("quiz_agents", inIds(p.get("city_id"), "city_id"))));
        post("postTicket", p -> {
            JsonObject o = success();
            o.add("data", content.addPost("tickets", p, accounts.accountId(p.get("token"))));
            return o;
        });
        post("getVersionUpdate", p -> {
            JsonObject v = content.objectOrNull("quiz_versions");
            return list(v == null ? List.of() : List.of(v));
        });
        post("getQuizUpdateData", p -> {
            String quiz = trim(p.get("quiz_id"));
            return list(content.where("quiz_questions", q -> quiz.equals(ContentStore.str(q, "quiz_id"))));
        });
        post("getQuizAnswerRangeUpdateData", p -> {
            String quiz = trim(p.get("quiz_id"));
            return list(content.where("quiz_result_ranges", q -> quiz.equals(ContentStore.str(q, "quiz_id"))));
        });
    }

    // ---------------------------------------------------------------- ApiService's paged lists

    private void pagedCalls() {
        get("getDepartments", p -> page(content.where("departments",
                content.inCategory(p.get("category_id"), "category_id", "pcategory_id", "sector_id")), p));
        get("getDepartmentNews", p -> page(content.departmentNews(p.get("department_id")), p));
        get("getBlogs", p -> page(content.where("blogs", content.inCategory(p.get("category_id"), "category_id")), p));
        get("getJobs", p -> page(content.where("jobs", content.inCategory(p.get("category_id"), "category_id", "category_id_parent")), p));
        get("getNotifications", p -> page(content.where("notifications", content.inCategory(p.get("category_id"), "category_id")), p));
        get("getPServices", p -> {
            boolean availableOnly = "1".equals(trim(p.get("available")));
            Predicate<JsonObject> test = content.inCategory(p.get("category_id"), "category_id");
            return page(pservices(content.where("pservices",
                    test.and(s -> !availableOnly || "1".equals(ContentStore.str(s, "available"))))), p);
        });
        get("getSubPServices", p -> page(subServices(content.inCategory(p.get("category_id"), "category_id")
                .and(s -> !ContentStore.isMainService(s))), p));
        get("getServices", p -> page(content.where("services", content.inCategory(p.get("category_id"), "sector_id", "category_id")), p));
        get("getEServices", p -> page(content.where("eservices", content.inCategory(p.get("category_id"), "sector_id", "category_id")), p));
        get("getEvents", p -> page(content.where("events", content.inCategory(p.get("category_id"), "category_id")), p));
        get("getMessages", p -> {
            String token = p.get("token");
            String account = token == null || token.isBlank() ? null : accounts.accountId(token);
            return page(content.messagesFor(account), p);
        });
        get("getNews", p -> page(content.all("news"), p));
        get("getQuizJobCards", p -> page(jobCards(p.get("city_name"), p.get("cat_title"), p.get("is_sreach")), p));
        get("search", p -> page(content.search(p.get("query"), p.get("activity")), p));
    }

    /**
     * Job cards of a city ("" or "0": any). is_sreach "1": cat_title is search text over the card's
     * titles, ministry and number; else cat_title is the level ("0": every level).
     */
    private List<JsonObject> jobCards(String city, String catTitle, String isSearch) {
        String c = trim(city);
        String t = trim(catTitle);
        boolean search = "1".equals(trim(isSearch));
        return content.where("quiz_job_cards", card -> {
            if (!ContentStore.isAll(c) && !c.equals(ContentStore.str(card, "city"))) {
                return false;
            }
            if (search) {
                if (t.isEmpty()) {
                    return false;
                }
                for (String k : List.of("job_title", "main_department_title", "main_sub_department_title",
                        "ministry", "unit_title", "cat_title", "num_job_card")) {
                    String v = ContentStore.str(card, k);
                    if (v != null && v.contains(t)) {
                        return true;
                    }
                }
                return false;
            }
            return ContentStore.isAll(t) || t.equals(ContentStore.str(card, "cat_title"));
        });
    }

    private List<JsonObject> subServices(Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : content.where("pservices", test)) {
            out.add(content.asSubService(s));
        }
        return out;
    }

    /** Store services always carry the lists the app walks without a null check. */
    private static JsonObject pservice(JsonObject s) {
        for (String k : List.of("plans", "slider")) {
            if (!s.has(k) || !s.get(k).isJsonArray()) {
                s.add(k, new JsonArray());
            }
        }
        return s;
    }

    private static List<JsonObject> pservices(List<JsonObject> list) {
        list.forEach(BackendServer::pservice);
        return list;
    }

    private static Predicate<JsonObject> inIds(String id, String key) {
        String want = trim(id);
        return o -> ContentStore.isAll(want) || ContentStore.values(o, key).contains(want);
    }

    // ---------------------------------------------------------------- reply shapes

    private static JsonObject list(List<JsonObject> items) {
        JsonObject o = new JsonObject();
        o.add("data", ContentStore.toArray(items));
        return o;
    }

    private static JsonObject one(JsonObject item) {
        JsonObject o = new JsonObject();
        o.add("data", item);
        return o;
    }

    private static JsonObject success() {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        return o;
    }

    /** One page of the list: page counts from 1; past the last page, data is empty. */
    private static JsonObject page(List<JsonObject> items, Map<String, String> p) {
        long page = number(p.get("page"), 1, "page");
        long perPage = number(p.get("per_page"), DEFAULT_PER_PAGE, "per_page");
        if (page < 1) {
            page = 1;
        }
        if (perPage < 1 || perPage > MAX_PER_PAGE) {
            throw ApiException.badRequest("per_page must be 1.." + MAX_PER_PAGE);
        }
        long total = items.size();
        long lastPage = Math.max(1, (total + perPage - 1) / perPage);
        long from = (page - 1) * perPage;
        JsonArray data = new JsonArray();
        for (long i = from; i < Math.min(total, from + perPage); i++) {
            data.add(items.get((int) i));
        }
        JsonObject o = new JsonObject();
        o.addProperty("current_page", page);
        o.add("data", data);
        o.addProperty("last_page", lastPage);
        o.addProperty("per_page", perPage);
        o.addProperty("total", total);
        return o;
    }

    private static long number(String value, long def, String name) {
        if (value == null || value.isBlank()) {
            return def;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            throw ApiException.badRequest(name + " must be a number");
        }
    }

    private static String first(Map<String, String> p, String... names) {
        for (String n : names) {
            if (p.containsKey(n)) {
                return trim(p.get(n));
            }
        }
        return "";
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    // ---------------------------------------------------------------- HTTP

    private void post(String name, Call call) {
        routes.put(name, new Route("POST", call));
    }

    private void get(String name, Call call) {
        routes.put(name, new Route("GET", call));
    }

    private void exchange(HttpExchange ex) {
        try (ex) {
            answer(ex);
        }
    }

    private void answer(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getRawPath();
            Route route = path.startsWith("/api/") ? routes.get(path.substring("/api/".length())) : null;
            if (route == null) {
                reply(ex, 404, error("unknown call"));
                return;
            }
            if (!route.verb().equals(ex.getRequestMethod())) {
                ex.getResponseHeaders().set("Allow", route.verb());
                reply(ex, 405, error("use " + route.verb()));
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            if ("POST".equals(route.verb())) {
                try (InputStream in = ex.getRequestBody()) {
                    parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), params);
                }
            }
            JsonObject answer;
            try {
                synchronized (lock) {
                    answer = route.call().answer(params);
                }
            } catch (ApiException e) {
                LOG.fine(ex.getRequestMethod() + " " + path + " -> " + e.status + " " + e.getMessage());
                reply(ex, e.status, error(e.getMessage()));
                return;
            }
            LOG.fine(ex.getRequestMethod() + " " + path + " -> 200");
            reply(ex, 200, answer);
        } catch (Exception e) {
            LOG.log(Level.SEVERE, "backend stand-in failed on " + ex.getRequestURI(), e);
            try {
                reply(ex, 500, error("internal error"));
            } catch (IOException | RuntimeException ignored) {
                // The reply may already have started.
            }
        }
    }

    private static JsonObject error(String reason) {
        JsonObject o = new JsonObject();
        o.addProperty("error", reason);
        return o;
    }

    private static void reply(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** application/x-www-form-urlencoded (also a query string) into the map; later values win. */
    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.put(k, v);
        }
    }
}
