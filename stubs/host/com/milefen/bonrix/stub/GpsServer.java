/*
 * Stand-in for the GPS service's server, and for the geocoder the app asks for addresses: neither
 * can be had here. A JDK HttpServer on 127.0.0.1 that answers the app's calls from one data file,
 * stubs/gps-data.json (accounts, vehicles with their tracks, SMS commands, places). Vehicles that
 * are "moving" step along their track one point every intervalSeconds; the others stand where they
 * stopped. What a request writes (a push key, an alert switch or value) is kept for later reads. The app reaches it through
 * the JVM's proxy setting (useAsProxy), so its URLs stay as written.
 */
package com.milefen.bonrix.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;

public class GpsServer {

    private static final String DATA_FILE = "stubs/gps-data.json";

    private final HttpServer server;
    private final JSONObject data;
    /** Push keys sent at login: user name to "key,imei". */
    public final Map<String, String> pushKeys = new ConcurrentHashMap<String, String>();
    /** Alert switches and values sent by the app, by "kind:owner:alertId"; missing ones have their default. */
    public final Map<String, String> settings = new ConcurrentHashMap<String, String>();
    /** The server's clock in milliseconds; below zero it follows the real one. */
    public volatile long now = -1;

    public GpsServer() throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(new File(DATA_FILE).toPath()), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Sends the JVM's plain HTTP traffic (the app's) to this server. */
    public GpsServer useAsProxy() {
        System.setProperty("http.proxyHost", server.getAddress().getHostString());
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private long now() {
        return now < 0 ? System.currentTimeMillis() : now;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body;
        int code = 200;
        try {
            body = answer(exchange.getRequestURI().getPath(), query(exchange.getRequestURI().getRawQuery()));
        } catch (NoSuchElementException e) {
            body = "[]";
        } catch (Exception e) {
            code = 500;
            body = String.valueOf(e);
        }
        if (body == null) {
            code = 404;
            body = "";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                q.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return q;
    }

    private String answer(String path, Map<String, String> q) throws Exception {
        // Only the path and the latlng parameter are read here, and any key, language or
        // result-type parameter is ignored. The public geocoding API this path imitates turns away
        // a request without a valid key with status REQUEST_DENIED. A request with no latlng
        // throws at the split and comes back from handle as a 500 whose body is the exception
        // text, where the public API answers it with status INVALID_REQUEST.
        if (path.endsWith("/maps/api/geocode/json")) {
            String[] latlng = q.get("latlng").split(",");
            return geocode(Double.parseDouble(latlng[0]), Double.parseDouble(latlng[1]));
        }
        if (path.endsWith("/controllerServlet") && "andro_login".equals(q.get("Operation"))) {
            return login(q.get("uid"), q.get("passwd"));
        }
        String opr = String.valueOf(q.get("opr"));
        switch (opr) {
            case "saveuserkey":
                if (Integer.parseInt(login(q.get("username"), q.get("password"))) < 0) {
                    return "0";
                }
                pushKeys.put(q.get("username"), q.get("key") + "," + q.get("imei"));
                return "1";
            case "getstatus":
                return status(q.get("mid"));
            case "getVehicleByStatus":
                return vehicles(q.get("mid"), q.get("status"));
            case "getVehileByMid":
                return vehicles(q.get("mid"), null);
            case "getVehicleBydeviceid":
                return new JSONArray().put(fix(vehicle(q.get("did")))).toString();
            case "getdevicecommandlistbymid":
                return commands(q.get("mid"));
            case "getodaysrunkmbydate":
                return new JSONArray().put(new JSONObject().put("todaytotalkm",
                        String.format(Locale.US, "%.2f", km(vehicle(q.get("dids")), q.get("sdate"))))).toString();
            case "getstopagetimebydid":
                return new JSONArray().put(new JSONObject().put("TotalStoppageTime",
                        String.valueOf(stoppage(vehicle(q.get("did")), q.get("sdate"))))).toString();
            case "getplayback":
                return playback(vehicle(q.get("did")), q.get("sdate"), q.get("edate"));
            case "Alertlisttt":
                return alertTypes(q.get("mid"));
            case "changemidalert":
                return saved("manager:" + q.get("mid"), q.get("midalert"));
            case "changemidwisealert":
                return saved("type:" + q.get("mid") + ":" + q.get("alertId"), q.get("midalert"));
            case "Alertdevicelisttt":
                return deviceAlerts(q.get("mid"));
            case "chnagedevicealert":
                return saved("device:" + vehicle(q.get("did")).getString("did"), q.get("devicealert"));
            case "chnagedevicewisealert":
                return saved("devicetype:" + vehicle(q.get("did")).getString("did") + ":" + q.get("alertId"), q.get("devicealert"));
            case "getgcmalertvaluessetting":
                return values("m" + q.get("mid"), null).toString();
            case "savegcmalertsettingbymid":
                return saved("value:m" + q.get("mid") + ":" + q.get("settingalertId"), q.get("alertvalue"));
            case "savegcmalertsettingbydid":
                return saved("value:d" + vehicle(q.get("did")).getString("did") + ":" + q.get("settingalertId"), q.get("alertvalue"));
            case "resetgcmalertsettingbymid":
                return reset("value:m" + q.get("mid") + ":");
            case "resetgcmalertsettingbydid":
                return reset("value:d" + vehicle(q.get("did")).getString("did") + ":");
            case "getReportinfo":
                return reportNames(q.get("mid"));
            case "getdevicelistByMid":
                return deviceNames(q.get("mid"));
            case "getstopagereport":
                return summary(q.get("mid"), q.get("sdate"), q.get("edate"));
            case "gettravelreportDetails":
                return travel(vehicle(q.get("did")), q.get("sdate"), q.get("edate"));
            case "getstopagereportDetalisnew":
                return stops(vehicle(q.get("did")), q.get("sdate"), q.get("edate"));
            case "gethistoryreport":
                return history(vehicle(q.get("did")), q.get("fromdate"), q.get("todate"), Integer.parseInt(q.get("interval")));
            case "getspeedwisesummaryReport":
            case "fleetsummaryreport":
                return fleet(opr.equals("fleetsummaryreport"), q.get("did"), q.get("fromdate"), q.get("todate"));
            case "getspeedmoniteringReport":
                return overSpeed(vehicle(q.get("deviceid")), q.get("fromdate"), q.get("todate"), Integer.parseInt(q.get("speedlimit")));
            case "getpoilistByMid":
                return poiNames();
            case "poihistoryreport":
                return visits(vehicle(q.get("did")), q.get("sdate"), q.get("edate"), q.get("poiname"), Double.parseDouble(q.get("km")));
            case "getdigitalinput":
                vehicle(q.get("did"));
                return new JSONArray().put(new JSONObject().put("input", "Ignition")).put(new JSONObject().put("input", "AC"))
                        .put(new JSONObject().put("input", "Power")).toString();
            case "getinputhistoryreport":
                return inputHistory(vehicle(q.get("did")), q.get("ioreport"), q.get("fromdate"), q.get("todate"));
            default:
                return null;
        }
    }

    private String saved(String key, String value) {
        settings.put(key, value);
        return "1";
    }

    private String reset(String prefix) {
        settings.keySet().removeIf(k -> k.startsWith(prefix));
        return "1";
    }

    private String setting(String key, String fallback) {
        return settings.containsKey(key) ? settings.get(key) : fallback;
    }

    /** The manager's alert types with their switches; "manageralert" is "false" while alerts are on. */
    private String alertTypes(String mid) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray types = data.getJSONArray("alertTypes");
        boolean on = setting("manager:" + mid, "on").equals("on");
        for (int i = 0; i < types.length(); i++) {
            JSONObject t = types.getJSONObject(i);
            out.put(new JSONObject().put("alertId", t.getInt("alertId")).put("alertName", t.getString("alertName"))
                    .put("status", setting("type:" + mid + ":" + t.getInt("alertId"), "on")).put("manageralert", String.valueOf(!on)));
        }
        return out.toString();
    }

    /** Alert values of a manager ("m" + mid), or of a vehicle ("d" + did) falling back to its manager's. */
    private JSONArray values(String owner, String managerOwner) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray types = data.getJSONArray("alertTypes");
        for (int i = 0; i < types.length(); i++) {
            JSONObject t = types.getJSONObject(i);
            String id = String.valueOf(t.getInt("alertId"));
            String value = setting("value:" + owner + ":" + id, managerOwner == null ? t.getString("defaultValue")
                    : setting("value:" + managerOwner + ":" + id, t.getString("defaultValue")));
            out.put(new JSONObject().put("settingalertId", t.getInt("alertId")).put("alertName", t.getString("alertName"))
                    .put("unit", t.getString("unit")).put("alertvalue", value));
        }
        return out;
    }

    /** The manager's vehicles with their alert switch, their switch per alert type and their values. */
    private String deviceAlerts(String mid) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray vehicles = data.getJSONArray("vehicles");
        JSONArray types = data.getJSONArray("alertTypes");
        for (int i = 0; i < vehicles.length(); i++) {
            JSONObject v = vehicles.getJSONObject(i);
            if (!String.valueOf(v.getInt("mid")).equals(mid)) {
                continue;
            }
            String did = v.getString("did");
            JSONArray alerts = new JSONArray();
            for (int j = 0; j < types.length(); j++) {
                JSONObject t = types.getJSONObject(j);
                alerts.put(new JSONObject().put("alertId", t.getInt("alertId")).put("alertName", t.getString("alertName"))
                        .put("status", setting("devicetype:" + did + ":" + t.getInt("alertId"), "on")));
            }
            out.put(new JSONObject().put("did", did).put("dname", v.getString("dname")).put("devicealert", setting("device:" + did, "on"))
                    .put("alerts", alerts).put("values", values("d" + did, "m" + mid)));
        }
        return out.toString();
    }

    private String reportNames(String mid) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray accounts = data.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            if (String.valueOf(accounts.getJSONObject(i).getInt("mid")).equals(mid)) {
                JSONArray reports = accounts.getJSONObject(i).getJSONArray("reports");
                for (int j = 0; j < reports.length(); j++) {
                    out.put(new JSONObject().put("reportname", reports.getString(j)));
                }
            }
        }
        return out.toString();
    }

    private JSONArray managerVehicles(String mid) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray vehicles = data.getJSONArray("vehicles");
        for (int i = 0; i < vehicles.length(); i++) {
            if (String.valueOf(vehicles.getJSONObject(i).getInt("mid")).equals(mid)) {
                out.put(vehicles.getJSONObject(i));
            }
        }
        return out;
    }

    private String deviceNames(String mid) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray vehicles = managerVehicles(mid);
        for (int i = 0; i < vehicles.length(); i++) {
            out.put(new JSONObject().put("did", vehicles.getJSONObject(i).getString("did")).put("dname", vehicles.getJSONObject(i).getString("dname")));
        }
        return out.toString();
    }

    private static String duration(long ms) {
        return String.format(Locale.US, "%d:%02d", ms / 3600000, ms / 60000 % 60);
    }

    /** Each vehicle's kilometres and stoppage over the days. */
    private String summary(String mid, String fromDay, String toDay) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray vehicles = managerVehicles(mid);
        for (int i = 0; i < vehicles.length(); i++) {
            JSONObject v = vehicles.getJSONObject(i);
            double km = 0;
            long stopped = 0;
            for (long day = dayStart(fromDay); day <= dayStart(toDay) && day <= now(); day = nextDay(day)) {
                km += km(v, format(day));
                stopped += stoppage(v, format(day));
            }
            out.put(new JSONObject().put("did", v.getString("did")).put("dname", v.getString("dname"))
                    .put("km", String.format(Locale.US, "%.2f", km)).put("stoppage", duration(stopped)));
        }
        return out.toString();
    }

    /** The vehicle's travel day by day: kilometres, and where the day began and ended. */
    private String travel(JSONObject v, String fromDay, String toDay) throws Exception {
        JSONArray out = new JSONArray();
        for (long day = dayStart(fromDay); day <= dayStart(toDay) && day <= now(); day = nextDay(day)) {
            JSONArray fixes = new JSONArray(playback(v, format(day), format(day)));
            if (fixes.length() == 0) {
                continue;
            }
            out.put(new JSONObject().put("date", format(day).substring(0, 10)).put("km", String.format(Locale.US, "%.2f", km(v, format(day))))
                    .put("from", place(fixes.getJSONObject(0))).put("to", place(fixes.getJSONObject(fixes.length() - 1))));
        }
        return out.toString();
    }

    private String place(JSONObject fix) throws JSONException {
        String[] latlang = fix.getString("latlang").split(",");
        return nearest(Double.parseDouble(latlang[0]), Double.parseDouble(latlang[1])).getString("address");
    }

    /** Where and how long a vehicle has stood within the days. */
    private String stops(JSONObject v, String fromDay, String toDay) throws Exception {
        JSONArray out = new JSONArray();
        if (moving(v)) {
            return out.toString();
        }
        long from = dayStart(fromDay);
        long to = Math.min(nextDay(dayStart(toDay)), now());
        long stoppedAt = now() / 1000 * 1000 - v.getLong("stoppedMinutes") * 60000;
        if (stoppedAt < to) {
            JSONArray p = v.getJSONArray("track").getJSONArray(0);
            out.put(new JSONObject().put("location", nearest(p.getDouble(0), p.getDouble(1)).getString("address"))
                    .put("from", format(Math.max(from, stoppedAt))).put("to", format(to)).put("duration", duration(to - Math.max(from, stoppedAt))));
        }
        return out.toString();
    }

    /** The vehicle's fixes over the days, one every so many minutes. */
    private String history(JSONObject v, String fromDay, String toDay, int minutes) throws Exception {
        JSONArray fixes = new JSONArray(playback(v, fromDay, toDay));
        JSONArray out = new JSONArray();
        long next = 0;
        for (int i = 0; i < fixes.length(); i++) {
            JSONObject fix = fixes.getJSONObject(i);
            long t = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(fix.getString("ddate")).getTime();
            if (t >= next) {
                out.put(fix.put("location", place(fix)));
                next = t + minutes * 60000L;
            }
        }
        return out.toString();
    }

    /** Per vehicle: kilometres with the top and average speed, or with the running and stoppage time. */
    private String fleet(boolean summary, String dids, String fromDay, String toDay) throws Exception {
        JSONArray out = new JSONArray();
        for (String did : dids.split(",")) {
            JSONObject v = vehicle(did.trim());
            JSONArray fixes = new JSONArray(playback(v, fromDay, toDay));
            double km = 0;
            long stopped = 0;
            for (long day = dayStart(fromDay); day <= dayStart(toDay) && day <= now(); day = nextDay(day)) {
                km += km(v, format(day));
                stopped += stoppage(v, format(day));
            }
            int top = 0, sum = 0, moving = 0;
            for (int i = 0; i < fixes.length(); i++) {
                int speed = fixes.getJSONObject(i).getInt("speed");
                top = Math.max(top, speed);
                if (speed > 0) {
                    sum += speed;
                    moving++;
                }
            }
            JSONObject row = new JSONObject().put("dname", v.getString("dname")).put("km", String.format(Locale.US, "%.2f", km));
            if (summary) {
                long running = moving(v) ? moving * v.getLong("intervalSeconds") * 1000 : 0;
                out.put(row.put("running", duration(running)).put("stoppage", duration(stopped)));
            } else {
                out.put(row.put("maxspeed", String.valueOf(top)).put("avgspeed", String.valueOf(moving == 0 ? 0 : sum / moving)));
            }
        }
        return out.toString();
    }

    private String overSpeed(JSONObject v, String fromDay, String toDay, int limit) throws Exception {
        JSONArray fixes = new JSONArray(playback(v, fromDay, toDay));
        JSONArray out = new JSONArray();
        for (int i = 0; i < fixes.length(); i++) {
            JSONObject fix = fixes.getJSONObject(i);
            if (fix.getInt("speed") > limit) {
                out.put(new JSONObject().put("ddate", fix.getString("ddate")).put("speed", fix.getString("speed")).put("location", place(fix)));
            }
        }
        return out.toString();
    }

    private String poiNames() throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray places = data.getJSONArray("places");
        for (int i = 0; i < places.length(); i++) {
            out.put(new JSONObject().put("poiname", places.getJSONObject(i).getString("name")));
        }
        return out.toString();
    }

    /** The spells in which the vehicle's fixes stayed within metres of the named place. */
    private String visits(JSONObject v, String fromDay, String toDay, String poiname, double metres) throws Exception {
        JSONObject poi = null;
        JSONArray places = data.getJSONArray("places");
        for (int i = 0; i < places.length(); i++) {
            if (places.getJSONObject(i).getString("name").equals(poiname)) {
                poi = places.getJSONObject(i);
            }
        }
        JSONArray out = new JSONArray();
        if (poi == null) {
            return out.toString();
        }
        JSONArray fixes = new JSONArray(playback(v, fromDay, toDay));
        JSONObject visit = null;
        for (int i = 0; i < fixes.length(); i++) {
            JSONObject fix = fixes.getJSONObject(i);
            String[] latlang = fix.getString("latlang").split(",");
            boolean near = distanceKm(Double.parseDouble(latlang[0]), Double.parseDouble(latlang[1]), poi.getDouble("lat"), poi.getDouble("lng")) * 1000 <= metres;
            if (near && visit == null) {
                visit = new JSONObject().put("poiname", poiname).put("from", fix.getString("ddate"));
                out.put(visit);
            }
            if (near) {
                visit.put("to", fix.getString("ddate"));
            } else {
                visit = null;
            }
        }
        return out.toString();
    }

    /** The input's state day by day, and how long it has held that day. */
    private String inputHistory(JSONObject v, String input, String fromDay, String toDay) throws Exception {
        JSONArray out = new JSONArray();
        for (long day = dayStart(fromDay); day <= dayStart(toDay) && day <= now(); day = nextDay(day)) {
            out.put(new JSONObject().put("date", format(day).substring(0, 10)).put("input", input)
                    .put("state", v.getString(input.toLowerCase(Locale.US)).equals("true") ? "on" : "off").put("duration", duration(Math.min(nextDay(day), now()) - day)));
        }
        return out.toString();
    }

    private String login(String user, String password) throws JSONException {
        JSONArray accounts = data.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject a = accounts.getJSONObject(i);
            if (a.getString("username").equals(user) && a.getString("password").equals(password)) {
                return a.getBoolean("active") ? String.valueOf(a.getInt("mid")) : "-2";
            }
        }
        return "-1";
    }

    private JSONObject vehicle(String did) throws JSONException {
        JSONArray vehicles = data.getJSONArray("vehicles");
        for (int i = 0; i < vehicles.length(); i++) {
            if (vehicles.getJSONObject(i).getString("did").equals(did)) {
                return vehicles.getJSONObject(i);
            }
        }
        throw new NoSuchElementException("no vehicle " + did);
    }

    private String vehicles(String mid, String status) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray vehicles = data.getJSONArray("vehicles");
        for (int i = 0; i < vehicles.length(); i++) {
            JSONObject v = vehicles.getJSONObject(i);
            if (String.valueOf(v.getInt("mid")).equals(mid) && (status == null || v.getString("status").equals(status))) {
                out.put(fix(v));
            }
        }
        return out.toString();
    }

    private String status(String mid) throws JSONException {
        int running = 0, stop = 0, idle = 0, inactive = 0, total = 0;
        JSONArray vehicles = data.getJSONArray("vehicles");
        for (int i = 0; i < vehicles.length(); i++) {
            JSONObject v = vehicles.getJSONObject(i);
            if (!String.valueOf(v.getInt("mid")).equals(mid)) {
                continue;
            }
            total++;
            String s = v.getString("status");
            if (s.equals("moving")) {
                running++;
            } else if (s.equals("stop")) {
                stop++;
            } else if (s.equals("ideal")) {
                idle++;
            } else {
                inactive++;
            }
        }
        return new JSONArray().put(new JSONObject().put("running", running).put("stop", stop).put("idle", idle)
                .put("inactive", inactive).put("total", total)).toString();
    }

    private String commands(String mid) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray commands = data.getJSONArray("commands");
        for (int i = 0; i < commands.length(); i++) {
            JSONObject c = commands.getJSONObject(i);
            JSONObject v = vehicle(c.getString("did"));
            if (String.valueOf(v.getInt("mid")).equals(mid)) {
                out.put(new JSONObject().put("commandname", c.getString("commandname")).put("devicename", v.getString("dname"))
                        .put("smscommand", c.getString("smscommand")).put("simno", v.getString("simno")).put("did", v.getString("did")));
            }
        }
        return out.toString();
    }

    private static boolean moving(JSONObject v) throws JSONException {
        return v.getString("status").equals("moving");
    }

    /** Index into the track of a moving vehicle's fix at time t. */
    private static int step(JSONObject v, long t) throws JSONException {
        return (int) ((t / (v.getLong("intervalSeconds") * 1000)) % v.getJSONArray("track").length());
    }

    /** The vehicle's latest fix, with the fields the app reads. */
    private JSONObject fix(JSONObject v) throws JSONException {
        long t = now() / 1000 * 1000;
        JSONArray point;
        long hold = 0;
        if (moving(v)) {
            long interval = v.getLong("intervalSeconds") * 1000;
            t = t / interval * interval;
            point = v.getJSONArray("track").getJSONArray(step(v, t));
        } else {
            hold = v.getLong("stoppedMinutes") * 60000;
            t -= hold;
            point = v.getJSONArray("track").getJSONArray(0);
        }
        return point(point, t).put("did", v.getString("did")).put("dname", v.getString("dname")).put("type", v.getString("type"))
                .put("ac", v.getString("ac")).put("ignition", v.getString("ignition")).put("power", v.getString("power"))
                .put("gps", v.getBoolean("gps")).put("Battery", v.getString("Battery")).put("lastmove", format(t))
                .put("holdtime", String.valueOf(hold)).put("location", nearest(point.getDouble(0), point.getDouble(1)).getString("address"));
    }

    private static String format(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(t);
    }

    /** Start of the day given as yyyy-MM-dd, in milliseconds. */
    private static long dayStart(String day) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(day.substring(0, 10)).getTime();
    }

    private static long nextDay(long start) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(start);
        c.add(Calendar.DATE, 1);
        return c.getTimeInMillis();
    }

    /** The vehicle's fixes from the start of one day to the end of another, up to now. */
    private String playback(JSONObject v, String fromDay, String toDay) throws Exception {
        long from = dayStart(fromDay);
        long to = Math.min(nextDay(dayStart(toDay)) - 1, now());
        JSONArray out = new JSONArray();
        if (!moving(v)) {
            long stoppedAt = now() / 1000 * 1000 - v.getLong("stoppedMinutes") * 60000;
            if (stoppedAt >= from && stoppedAt <= to) {
                out.put(point(v.getJSONArray("track").getJSONArray(0), stoppedAt));
            }
            return out.toString();
        }
        long interval = v.getLong("intervalSeconds") * 1000;
        for (long t = (from + interval - 1) / interval * interval; t <= to; t += interval) {
            out.put(point(v.getJSONArray("track").getJSONArray(step(v, t)), t));
        }
        return out.toString();
    }

    /** A fix at a point of a track; its position goes out with six decimals, as a GPS server sends it. */
    private static JSONObject point(JSONArray p, long t) throws JSONException {
        return new JSONObject().put("latlang", String.format(Locale.US, "%.6f,%.6f", p.getDouble(0), p.getDouble(1))).put("speed", String.valueOf(p.getInt(2)))
                .put("ddate", format(t));
    }

    /** Kilometres a vehicle covered on the day, up to now. */
    private double km(JSONObject v, String day) throws Exception {
        if (!moving(v)) {
            return 0;
        }
        long interval = v.getLong("intervalSeconds") * 1000;
        long from = dayStart(day);
        long to = Math.min(nextDay(from), now());
        JSONArray track = v.getJSONArray("track");
        double km = 0;
        for (long t = (from / interval + 1) * interval; t <= to; t += interval) {
            JSONArray a = track.getJSONArray(step(v, t - interval));
            JSONArray b = track.getJSONArray(step(v, t));
            km += distanceKm(a.getDouble(0), a.getDouble(1), b.getDouble(0), b.getDouble(1));
        }
        return km;
    }

    /** Milliseconds of the day, up to now, that a vehicle has stood. */
    private long stoppage(JSONObject v, String day) throws Exception {
        if (moving(v)) {
            return 0;
        }
        long from = dayStart(day);
        long to = Math.min(nextDay(from), now());
        long stoppedAt = now() - v.getLong("stoppedMinutes") * 60000;
        return Math.max(0, to - Math.max(from, stoppedAt));
    }

    private JSONObject nearest(double lat, double lng) throws JSONException {
        JSONArray places = data.getJSONArray("places");
        JSONObject best = null;
        double bestKm = Double.MAX_VALUE;
        for (int i = 0; i < places.length(); i++) {
            JSONObject p = places.getJSONObject(i);
            double d = distanceKm(lat, lng, p.getDouble("lat"), p.getDouble("lng"));
            if (d < bestKm) {
                bestKm = d;
                best = p;
            }
        }
        return best;
    }

    private String geocode(double lat, double lng) throws JSONException {
        // The answer holds at most one result, and that result carries only formatted_address: the
        // address of the data file's place nearest the point, however far away it lies. The public
        // API can return several results, each also with address components, geometry, a place id
        // and types. It gives ZERO_RESULTS where it finds no address at the point. Here
        // ZERO_RESULTS comes when the places list is empty, because nearest then returns null.
        JSONObject place = nearest(lat, lng);
        JSONArray results = new JSONArray();
        if (place != null) {
            results.put(new JSONObject().put("formatted_address", place.getString("address")));
        }
        return new JSONObject().put("status", place == null ? "ZERO_RESULTS" : "OK").put("results", results).toString();
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
