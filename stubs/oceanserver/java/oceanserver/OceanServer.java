// Stand-in for the app's servers: a small JDK HTTP server answering every path the app requests from stubs/oceanserver/data.
package oceanserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's servers: the OceanServer endpoints (/OceanServer/...), the typhoon data
 * files (/data/complex/...), both TFServices.ashx paths, both update.aspx paths and the files their
 * answers name (/files/...), all on one plain JDK HTTP server answering from the data files in
 * stubs/oceanserver/data.
 * <p>
 * Answers are {"STATU":"success","RESULT":...}. A list answers its items without their "detail"
 * key; a by-id request answers the matching item's "detail", or {"STATU":"fail"} (HTTP 200) for an
 * unknown id or type. An unknown path or file is HTTP 404 with {"STATU":"fail"}.
 * <p>
 * Strings in the data files may hold templates, filled in on every request:
 * {{url|/files/x.png}} is http://&lt;Host header&gt;/files/x.png, {{urlenc|...}} the same URL-encoded,
 * and {{WHEN|pattern}} a time off the clock, formatted with a SimpleDateFormat pattern. WHEN is
 * "day" (today 00:00), "hN" (now rounded down to N hours) or "mN" (now rounded down to N minutes),
 * followed by shifts such as +1d, -6h, +30m.
 * <p>
 * Run it with {@code java -cp <classes> oceanserver.OceanServer [port]} (default 8083); the data
 * folder is the system property oceanserver.data, else stubs/oceanserver/data under the working
 * directory or above the classes.
 */
public final class OceanServer {
    private static final Pattern TEMPLATE = Pattern.compile("\\{\\{([^|}]+)\\|([^}]*)\\}\\}");
    private static final Pattern WHEN = Pattern.compile("(day|h(\\d+)|m(\\d+))((?:[+-]\\d+[dhm])*)");
    private static final Pattern SHIFT = Pattern.compile("([+-]\\d+)([dhm])");
    private static final Pattern FILE_NAME = Pattern.compile("[A-Za-z0-9_-][A-Za-z0-9._-]*");

    private interface Route {
        /** Returns the JSON body (HTTP 200), or null for HTTP 404. */
        Object answer(Request q) throws IOException;
    }

    /** One request: method, path, Host header, query and form parameters, and its clock. */
    private static final class Request {
        String method;
        String path;
        String host;
        Map<String, String> params = new HashMap<>();
        long now = System.currentTimeMillis();

        String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }
    }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final File data;
    private final Map<String, Route> routes = new HashMap<>();
    private final List<Map<String, String>> feedback = new CopyOnWriteArrayList<>();
    private volatile boolean verbose;

    private OceanServer(int port, File data) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        addRoutes();
    }

    public static void main(String[] args) {
        OceanServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8083);
        server.verbose = true;
        System.out.println("OceanServer at " + server.url() + " with data " + server.data);
    }

    /** Starts a server on the port (0 = a free port) of the loopback address. */
    public static OceanServer start(int port) {
        try {
            OceanServer server = new OceanServer(port, findData());
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the server on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** What addFeedback.do was sent, oldest first: content, address, type and time. */
    public List<Map<String, String>> feedback() {
        return Collections.unmodifiableList(new ArrayList<>(feedback));
    }

    private static File findData() {
        String property = System.getProperty("oceanserver.data");
        if (property != null && !property.isEmpty()) {
            return new File(property);
        }
        File here = new File(System.getProperty("user.dir"), "stubs/oceanserver/data");
        if (here.isDirectory()) {
            return here;
        }
        try {
            File dir = new File(OceanServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (; dir != null; dir = dir.getParentFile()) {
                File candidate = new File(dir, "stubs/oceanserver/data");
                if (candidate.isDirectory()) {
                    return candidate;
                }
            }
        } catch (Exception ignored) {
            // no code source: fall through
        }
        throw new IllegalStateException("no data folder found; set -Doceanserver.data=<folder>");
    }

    // ---------------------------------------------------------------- routes

    private void addRoutes() {
        String o = "/OceanServer/";
        listAndDetail(o + "hlyb_js/getAllWaveSta.do", o + "hlyb_js/getStaById.do", "wave", "PID", "id");
        listAndDetail(o + "cwyb_js/getAllTideSta.do", o + "cwyb_js/getStaForcastById.do", "tide", "ID", "id");
        listAndDetail(o + "bhlycs_js/getAllCity.do", o + "bhlycs_js/getCityById.do", "coastal", "PID", "id");
        listAndDetail(o + "lydjq_js/getAllDjq.do", o + "lydjq_js/getDjqById.do", "resort", "PID", "id");
        listAndDetail(o + "hsyc_js/getAllHsyc.do", o + "hsyc_js/getHsycById.do", "beach", "PID", "id");
        listAndDetail(o + "yyhk_js/getAllYyhkSta.do", o + "yyhk_js/getYyhkById.do", "fishery", "PID", "id");
        listAndDetail(o + "tqyb_js/getAllCity.do", o + "tqyb_js/getWeatherByCityID.do", "weather", "CITYCODE", "cityid");
        listAndDetail(o + "cityForecast/getAllStation.do", o + "cityForecast/getInforByID.do", "cityforecast", "PID", "id");
        routes.put(o + "tide/getRedTide.do", q -> ok(strip(load("redtide", q))));
        routes.put(o + "airline/getAirLine.do", q -> ok(strip(load("airline", q))));
        routes.put(o + "oceanWave/getWaveVedio.do", q -> ok(load("video", q)));
        routes.put(o + "pic_new/getPicType.do", q -> okOrFail(byType("pictures", "types", q)));
        routes.put(o + "pic_new/getPicListByType.do", this::pictureList);
        routes.put(o + "doc_js/getdoc.do", q -> okOrFail(byType("documents", "getdoc", q)));
        routes.put(o + "forcast_js/getfile.do", q -> okOrFail(byType("documents", "getfile", q)));
        routes.put(o + "feedback/addFeedback.do", this::addFeedback);
        routes.put(o + "realtime/getRealTimeByID.do", q -> okOrFail(station(q).get("detail")));
        routes.put(o + "realtime/getChartType.do", q -> okOrFail(station(q).get("charts")));
        routes.put(o + "realtime/getRealTimeChartData.do", this::chartData);
        routes.put("/TFServices.ashx", this::typhoonsOfYear);
        routes.put("/TFWebSite/TFServices.ashx", this::typhoonsOfYear);
        routes.put("/AppUpDate/OceanInfo/update.aspx", q -> ok(load("update", q)));
        routes.put("/PDA/PDAUpdateWebService/AppUpDate/app/update.aspx", q -> ok(load("update", q)));
    }

    private void listAndDetail(String listPath, String detailPath, String file, String key, String param) {
        routes.put(listPath, q -> ok(strip(load(file, q))));
        routes.put(detailPath, q -> {
            Map<String, Object> item = find(load(file, q), key, q.param(param));
            return item == null ? fail() : ok(item.get("detail"));
        });
    }

    /** The entry named by the type parameter in a section of a data file, or null. */
    private Object byType(String file, String section, Request q) throws IOException {
        return map(map(load(file, q)).get(section)).get(q.param("type"));
    }

    /** A picture list: its files, one every "hours" hours, the last at now rounded down to that step. */
    private Object pictureList(Request q) throws IOException {
        Map<String, Object> list = map(byType("pictures", "lists", q));
        if (list.isEmpty()) {
            return fail();
        }
        int hours = ((Number) list.get("hours")).intValue();
        List<Object> files = list(list.get("files"));
        List<Object> result = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("URL", url(q, "/files/" + files.get(i)));
            item.put("TIME", format(when("h" + hours + "-" + (files.size() - 1 - i) * hours + "h", q.now), "yyyy-MM-dd HH:mm:ss"));
            result.add(item);
        }
        return ok(result);
    }

    private Object addFeedback(Request q) {
        if (!"POST".equals(q.method) || q.param("content").isEmpty()) {
            return fail();
        }
        Map<String, String> entry = new LinkedHashMap<>();
        entry.put("content", q.param("content"));
        entry.put("address", q.param("address"));
        entry.put("type", q.param("type"));
        entry.put("time", format(q.now, "yyyy-MM-dd HH:mm:ss"));
        feedback.add(entry);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("STATU", "success");
        return body;
    }

    /** The realtime station with the request's type and stcd, or an empty map. */
    private Map<String, Object> station(Request q) throws IOException {
        for (Object o : list(Json.parse(read("realtime")))) {
            Map<String, Object> s = map(o);
            if (q.param("type").equals(String.valueOf(s.get("TYPE"))) && q.param("stcd").equals(String.valueOf(s.get("STCD")))) {
                return map(expand(s, q));
            }
        }
        return new HashMap<>();
    }

    /**
     * Chart points for each code of chartType ("FS/ZF"): one an hour from 00:00 two days ago up to
     * now, on the series' sine curve base + amp * sin(2 pi * hours / period + phase).
     */
    private Object chartData(Request q) throws IOException {
        Map<String, Object> series = map(station(q).get("series"));
        Map<String, Object> result = new LinkedHashMap<>();
        for (String code : q.param("chartType").split("/")) {
            Map<String, Object> s = map(series.get(code));
            if (s.isEmpty()) {
                continue;
            }
            double base = number(s, "base"), amp = number(s, "amp"), period = number(s, "period"), phase = number(s, "phase");
            int digits = (int) number(s, "digits");
            List<Object> points = new ArrayList<>();
            for (Calendar t = when("day-2d", q.now); t.getTimeInMillis() <= q.now; t.add(Calendar.HOUR_OF_DAY, 1)) {
                double hours = t.getTimeInMillis() / 3600000.0;
                double value = base + amp * Math.sin(2 * Math.PI * hours / period + phase);
                Map<String, Object> point = new LinkedHashMap<>();
                point.put("TM", format(t.getTimeInMillis(), "yyyy-MM-dd HH:mm:00"));
                point.put("VALUE", BigDecimal.valueOf(value).setScale(digits, RoundingMode.HALF_UP).toPlainString());
                points.add(point);
            }
            result.put(code, points);
        }
        return result.isEmpty() ? fail() : ok(result);
    }

    /** TFServices.ashx?type=tflb&year=Y: the typhoons of that year as TYPHOONNO and TYPHOONNAME. */
    private Object typhoonsOfYear(Request q) throws IOException {
        if (!"tflb".equals(q.param("type"))) {
            return fail();
        }
        List<Object> result = new ArrayList<>();
        for (Map<String, Object> t : typhoons(q)) {
            if (!q.param("year").isEmpty() && String.valueOf(t.get("tfbh")).startsWith(q.param("year"))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("TYPHOONNO", t.get("tfbh"));
                row.put("TYPHOONNAME", t.get("name"));
                result.add(row);
            }
        }
        return ok(result);
    }

    /** /data/complex/currMerger.json, /data/complex/YYYY.json and /data/complex/TFBH.json: bare arrays. */
    private Object typhoonFile(Request q) throws IOException {
        String name = q.path.substring("/data/complex/".length());
        if (!name.endsWith(".json") || name.contains("/")) {
            return null;
        }
        name = name.substring(0, name.length() - ".json".length());
        List<Object> result = new ArrayList<>();
        for (Map<String, Object> t : typhoons(q)) {
            String tfbh = String.valueOf(t.get("tfbh"));
            if (name.equals("currMerger") && Boolean.TRUE.equals(t.get("current"))) {
                result.add(withoutKey(t, "current"));
            } else if (name.matches("\\d{4}") && tfbh.startsWith(name)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("tfbh", tfbh);
                row.put("name", t.get("name"));
                row.put("ename", t.get("ename"));
                result.add(row);
            } else if (name.equals(tfbh)) {
                result.add(withoutKey(t, "current"));
            }
        }
        boolean list = name.equals("currMerger") || name.matches("\\d{4}");
        return result.isEmpty() && !list ? fail() : result;
    }

    private List<Map<String, Object>> typhoons(Request q) throws IOException {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Object o : list(load("typhoons", q))) {
            result.add(map(o));
        }
        return result;
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) {
        Request q = new Request();
        int code = 500;
        try {
            q.method = ex.getRequestMethod();
            q.path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            q.host = host == null || host.isEmpty() ? "127.0.0.1:" + port() : host;
            parseParams(ex.getRequestURI().getRawQuery(), q.params);
            if ("POST".equals(q.method)) {
                parseParams(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), q.params);
            }
            if (q.path.startsWith("/files/")) {
                code = sendFile(ex, q.path.substring("/files/".length()));
            } else {
                Route route = routes.get(q.path);
                if (route == null && q.path.startsWith("/data/complex/")) {
                    route = this::typhoonFile;
                }
                Object body = route == null ? null : route.answer(q);
                code = body == null ? 404 : 200;
                send(ex, code, body == null ? fail() : body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, fail());
            } catch (IOException ignored) {
                // the client has gone
            }
        } finally {
            ex.close();
        }
        if (verbose) {
            String query = ex.getRequestURI().getRawQuery();
            System.out.println(q.method + " " + q.path + (query == null ? "" : "?" + query)
                    + ("POST".equals(q.method) ? " " + q.params : "") + " -> " + code);
        }
    }

    private static void send(HttpExchange ex, int code, Object body) throws IOException {
        byte[] bytes = Json.write(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private int sendFile(HttpExchange ex, String name) throws IOException {
        File file = new File(data, "files/" + name);
        if (!FILE_NAME.matcher(name).matches() || !file.isFile()) {
            send(ex, 404, fail());
            return 404;
        }
        ex.getResponseHeaders().set("Content-Type", contentType(name));
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(file.length()));
            ex.sendResponseHeaders(200, -1);
            return 200;
        }
        ex.sendResponseHeaders(200, file.length());
        try (InputStream in = new FileInputStream(file); OutputStream out = ex.getResponseBody()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return 200;
    }

    private static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "png": return "image/png";
            case "jpg":
            case "jpeg": return "image/jpeg";
            case "gif": return "image/gif";
            case "pdf": return "application/pdf";
            case "doc": return "application/msword";
            case "mp4": return "video/mp4";
            case "apk": return "application/vnd.android.package-archive";
            case "json": return "application/json;charset=utf-8";
            case "txt": return "text/plain;charset=utf-8";
            default: return "application/octet-stream";
        }
    }

    private static void parseParams(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(key), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- data and templates

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(data, name + ".json").toPath()), StandardCharsets.UTF_8);
    }

    /** The data file, parsed, with its templates filled in for this request. */
    private Object load(String name, Request q) throws IOException {
        return expand(Json.parse(read(name)), q);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new HashMap<>();
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }

    private static double number(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v instanceof Number ? ((Number) v).doubleValue() : 0;
    }

    private static Map<String, Object> ok(Object result) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("STATU", "success");
        body.put("RESULT", result);
        return body;
    }

    private static Map<String, Object> okOrFail(Object result) {
        return result == null ? fail() : ok(result);
    }

    private static Map<String, Object> fail() {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("STATU", "fail");
        return body;
    }

    /** A copy without any "detail" key, at any depth. */
    private static Object strip(Object v) {
        if (v instanceof Map) {
            Map<String, Object> copy = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : map(v).entrySet()) {
                if (!e.getKey().equals("detail")) {
                    copy.put(e.getKey(), strip(e.getValue()));
                }
            }
            return copy;
        }
        if (v instanceof List) {
            List<Object> copy = new ArrayList<>();
            for (Object o : list(v)) {
                copy.add(strip(o));
            }
            return copy;
        }
        return v;
    }

    private static Map<String, Object> withoutKey(Map<String, Object> m, String key) {
        Map<String, Object> copy = new LinkedHashMap<>(m);
        copy.remove(key);
        return copy;
    }

    /** The item, at any depth, that has a "detail" and whose key equals id. */
    private static Map<String, Object> find(Object v, String key, String id) {
        if (v instanceof Map) {
            Map<String, Object> m = map(v);
            if (m.containsKey("detail") && m.containsKey(key) && id.equals(String.valueOf(m.get(key)))) {
                return m;
            }
            v = new ArrayList<>(m.values());
        }
        for (Object o : list(v)) {
            Map<String, Object> found = find(o, key, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A copy with every {{...}} template in its strings filled in. */
    private static Object expand(Object v, Request q) {
        if (v instanceof String) {
            Matcher m = TEMPLATE.matcher((String) v);
            StringBuffer b = new StringBuffer();
            while (m.find()) {
                m.appendReplacement(b, Matcher.quoteReplacement(fill(m.group(1), m.group(2), q)));
            }
            m.appendTail(b);
            return b.toString();
        }
        if (v instanceof Map) {
            Map<String, Object> copy = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : map(v).entrySet()) {
                copy.put(e.getKey(), expand(e.getValue(), q));
            }
            return copy;
        }
        if (v instanceof List) {
            List<Object> copy = new ArrayList<>();
            for (Object o : list(v)) {
                copy.add(expand(o, q));
            }
            return copy;
        }
        return v;
    }

    private static String fill(String name, String arg, Request q) {
        if (name.equals("url")) {
            return url(q, arg);
        }
        if (name.equals("urlenc")) {
            try {
                return URLEncoder.encode(url(q, arg), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return format(when(name, q.now).getTimeInMillis(), arg);
    }

    private static String url(Request q, String path) {
        return "http://" + q.host + path;
    }

    /** The time WHEN (day, hN or mN, then shifts like +1d, -6h, +30m) off the clock now. */
    private static Calendar when(String spec, long now) {
        Matcher m = WHEN.matcher(spec);
        if (!m.matches()) {
            throw new IllegalArgumentException("bad time template " + spec);
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (m.group(3) != null) {
            c.set(Calendar.MINUTE, c.get(Calendar.MINUTE) / Integer.parseInt(m.group(3)) * Integer.parseInt(m.group(3)));
        } else {
            c.set(Calendar.MINUTE, 0);
            int step = m.group(2) != null ? Integer.parseInt(m.group(2)) : 24;
            c.set(Calendar.HOUR_OF_DAY, c.get(Calendar.HOUR_OF_DAY) / step * step);
        }
        Matcher shift = SHIFT.matcher(m.group(4));
        while (shift.find()) {
            int field = shift.group(2).equals("d") ? Calendar.DAY_OF_MONTH
                    : shift.group(2).equals("h") ? Calendar.HOUR_OF_DAY : Calendar.MINUTE;
            c.add(field, Integer.parseInt(shift.group(1)));
        }
        return c;
    }

    private static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern).format(time);
    }

    private static String format(Calendar time, String pattern) {
        return format(time.getTimeInMillis(), pattern);
    }
}
