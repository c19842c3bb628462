// Stand-in for the conference's API server, which can't be had: serves the app's API on 127.0.0.1 from data.json and keeps its users, delegates, wishlists, notes, ratings, photos, letters and notifications while it runs.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The conference API as the app calls it, on 127.0.0.1 only. Content comes from
 * /server/data.json (every "{base}" in it is served as this server's base URL) and placeholder
 * PNGs under /server/img/; state is kept in maps while it runs. All API calls are under
 * /api/Home/; logical errors are HTTP 200 with {"Error_code":"0","Error_Msg":...}, success has
 * Error_code "1"; unknown paths are 404. POST bodies are JSON, decoded as ISO-8859-1.
 *
 * <pre>
 * GET  GetAll_Tour/{id}  GetAllMain_Menu  GetSub_Menu/{menuId}  GetAll_Menu
 * GET  GetProgram/{uid}  GetAll_Faculty/{uid}  GetUserWishist/{uid}  GetUser_Notes/{uid}
 * GET  GetRating_By_TalkID/{talk}  GetUser_Abstract/{uid}  GetAbstract_Detail/{id}
 * GET  GetPage/{key}  GetAll_Workshop  GetRegistration_Detail  GetYoung_Neuro  GetMy_Profile/{uid}
 * GET  GetAll_Sponsors  GetAll_Supporters  GetSupporter_Detail/{id}  GetAll_Committee
 * GET  GetAll_Messages  GetVenue/{uid}  GetAll_Tourism/{uid}  GetReceipt/{uid}  GetAll_Notification
 * POST CheckGuest_User_ExistorNot  Save_Guest_User  Login_Auth  Forgot_Password
 * POST Save_Guest_User_Image  Validate_Delegate  Update_in_Wishlist  Save_User_Notes
 * POST Save_Talk_Rating  Visa_Letter  Send_Notification
 * GET  /Content/FileUpload/User/{id}/{id}.jpg (uploaded photo), /Content/Pages/{name}.html,
 *      /Content/VisaLetter/{n}.html, /Content/Receipt/{ref}.html, any other /Content/...png
 * </pre>
 */
public final class ApiServer {
    private static final String JSON = "application/json; charset=utf-8";
    private static final String HTML = "text/html; charset=utf-8";
    private static final Set<String> GETS = new HashSet<>(Arrays.asList(
            "getall_tour", "getallmain_menu", "getsub_menu", "getall_menu", "getprogram", "getall_faculty",
            "getuserwishist", "getuser_notes", "getrating_by_talkid", "getuser_abstract", "getabstract_detail",
            "getpage", "getall_workshop", "getregistration_detail", "getyoung_neuro", "getmy_profile",
            "getall_sponsors", "getall_supporters", "getsupporter_detail", "getall_committee", "getall_messages",
            "getvenue", "getall_tourism", "getreceipt", "getall_notification"));
    private static final Set<String> POSTS = new HashSet<>(Arrays.asList(
            "checkguest_user_existornot", "save_guest_user", "login_auth", "forgot_password",
            "save_guest_user_image", "validate_delegate", "update_in_wishlist", "save_user_notes",
            "save_talk_rating", "visa_letter", "send_notification"));

    private final HttpServer http;
    private final ExecutorService pool;
    private final String base;
    private final JSONObject data;
    private final List<byte[]> images = new ArrayList<>();
    private final Map<String, byte[]> imageByName = new HashMap<>();

    // Indexes over data.json.
    private final Map<Integer, JSONObject> talks = new LinkedHashMap<>();    // TalkID -> talk as in data.json
    private final Map<Integer, String[]> places = new HashMap<>();           // TalkID -> {Disp_DayofTalk, HallName}
    private final Map<Integer, JSONObject> faculty = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> delegates = new LinkedHashMap<>();

    // State kept while it runs.
    private final Map<Integer, JSONObject> users = new LinkedHashMap<>();                // User_Id -> account
    private final Map<Integer, Set<Integer>> wishlist = new HashMap<>();                  // user -> talks
    private final Map<Integer, Map<Integer, String>> notes = new HashMap<>();             // user -> talk -> note
    private final Map<Integer, Map<Integer, JSONObject>> ratings = new HashMap<>();       // talk -> user -> rating
    private final LinkedList<JSONObject> notifications = new LinkedList<>();              // newest first
    private final Map<String, byte[]> photos = new HashMap<>();                           // path under Content/
    private final Map<String, String> documents = new HashMap<>();                        // path under Content/
    private int letters;

    private ApiServer(int port) throws Exception {
        data = new JSONObject(new String(resource("/server/data.json"), StandardCharsets.UTF_8));
        JSONArray names = data.optJSONArray("images");
        for (int i = 0; i < names.length(); i++) {
            byte[] png = resource("/server/img/" + names.optString(i) + ".png");
            images.add(png);
            imageByName.put(names.optString(i), png);
        }
        for (JSONObject d : objs(data.optJSONArray("programme"))) {
            for (JSONObject h : objs(d.optJSONArray("lst_Hall"))) {
                for (JSONObject s : objs(h.optJSONArray("lst_Program"))) {
                    for (JSONObject t : objs(s.optJSONArray("lst_Talk"))) {
                        talks.put(t.optInt("TalkID"), t);
                        places.put(t.optInt("TalkID"), new String[]{d.optString("Disp_DayofTalk"), h.optString("HallName")});
                    }
                }
            }
        }
        for (JSONObject f : objs(data.optJSONArray("faculty"))) faculty.put(f.optInt("FacultyId"), f);
        for (JSONObject d : objs(data.optJSONArray("delegates"))) delegates.put(d.optInt("Delegate_Id"), d);
        for (JSONObject u : objs(data.optJSONArray("users"))) users.put(u.optInt("User_Id"), copy(u));
        JSONObject seed = data.optJSONObject("seed");
        for (JSONObject w : objs(seed.optJSONArray("wishlist"))) wishOf(w.optInt("User_Id")).add(w.optInt("TalkID"));
        for (JSONObject n : objs(seed.optJSONArray("notes"))) notesOf(n.optInt("User_Id")).put(n.optInt("TalkID"), n.optString("User_Notes"));
        for (JSONObject r : objs(seed.optJSONArray("ratings"))) {
            ratingsOf(r.optInt("TalkID")).put(r.optInt("User_Id"), obj("Star_Rating", r.optInt("Star_Rating"), "Remarks", r.optString("Remarks")));
        }
        for (JSONObject n : objs(seed.optJSONArray("notifications"))) notifications.add(n);
        Collections.sort(notifications, (a, b) -> b.optString("Created_Date").compareTo(a.optString("Created_Date")));

        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port). */
    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (Exception e) {
            throw new IllegalStateException("API stand-in could not start on port " + port, e);
        }
    }

    /** "http://127.0.0.1:port/"; the app's API base is this + "api/". */
    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.baseUrl());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private void handle(HttpExchange ex) {
        try {
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            Reply reply;
            try {
                synchronized (this) {
                    reply = route(ex.getRequestMethod(), ex.getRequestURI().getPath(), body);
                }
            } catch (Exception e) {
                reply = text(500, JSON, "{\"Error_code\":\"0\",\"Error_Msg\":\"Server error\"}");
            }
            boolean head = "HEAD".equals(ex.getRequestMethod());
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.status, head || reply.body.length == 0 ? -1 : reply.body.length);
            if (!head) ex.getResponseBody().write(reply.body);
        } catch (IOException ignored) {
            // the client went away
        } finally {
            ex.close();
        }
    }

    private Reply route(String method, String path, String body) throws Exception {
        boolean get = "GET".equals(method) || "HEAD".equals(method);
        if (path.startsWith("/api/Home/")) {
            String rest = path.substring("/api/Home/".length());
            int slash = rest.indexOf('/');
            String name = (slash < 0 ? rest : rest.substring(0, slash)).toLowerCase(Locale.ROOT);
            String arg = slash < 0 ? "" : rest.substring(slash + 1);
            if (POSTS.contains(name)) {
                if (!"POST".equals(method)) return text(405, JSON, "{\"Error_code\":\"0\",\"Error_Msg\":\"Use POST\"}");
                JSONObject in;
                try {
                    in = new JSONObject(body.trim());
                } catch (Exception e) {
                    return json(fail("Invalid request"));
                }
                return json(post(name, in));
            }
            if (GETS.contains(name)) {
                if (!get) return text(405, JSON, "{\"Error_code\":\"0\",\"Error_Msg\":\"Use GET\"}");
                return json(get(name, arg));
            }
        } else if (get && path.startsWith("/Content/")) {
            return content(path.substring("/Content/".length()));
        }
        return text(404, JSON, "{\"Error_code\":\"0\",\"Error_Msg\":\"Not found\"}");
    }

    private Reply json(Object o) {
        return text(200, JSON, o.toString());
    }

    private Reply text(int status, String type, String s) {
        return new Reply(status, type, s.replace("{base}", base).getBytes(StandardCharsets.UTF_8));
    }

    private Reply content(String p) {
        byte[] photo = photos.get(p);
        if (photo != null) return new Reply(200, p.endsWith(".png") ? "image/png" : "image/jpeg", photo);
        String doc = documents.get(p);
        if (doc != null) return text(200, HTML, doc);
        if (p.startsWith("Pages/") && p.endsWith(".html")) {
            JSONObject page = data.optJSONObject("html_pages").optJSONObject(p.substring(6, p.length() - 5));
            if (page != null) return text(200, HTML, html(page.optString("title"), page.optString("body")));
        } else if (!p.startsWith("FileUpload/User/") && p.toLowerCase(Locale.ROOT).endsWith(".png")) {
            String file = p.substring(p.lastIndexOf('/') + 1);
            byte[] png = imageByName.get(file.substring(0, file.length() - 4));
            return new Reply(200, "image/png", png != null ? png : images.get(Math.floorMod(p.hashCode(), images.size())));
        }
        return text(404, JSON, "{\"Error_code\":\"0\",\"Error_Msg\":\"Not found\"}");
    }

    // ---------------------------------------------------------------- GET

    private Object get(String name, String arg) throws Exception {
        int id = toInt(arg);
        switch (name) {
            case "getall_tour": {
                JSONArray tour = data.optJSONObject("tours").optJSONArray(arg);
                return tour != null ? tour : new JSONArray();
            }
            case "getallmain_menu": return menus(0);
            case "getsub_menu": return menus(id);
            case "getall_menu": return menus(null);
            case "getprogram": return programme(id);
            case "getall_faculty": {
                JSONArray out = new JSONArray();
                for (JSONObject f : faculty.values()) out.put(copy(f).put("lst_Talks", facultyTalks(f.optInt("FacultyId"), id)));
                return out;
            }
            case "getuserwishist": return talkRows(wishlist.getOrDefault(id, Collections.<Integer>emptySet()), id);
            case "getuser_notes": return talkRows(notes.getOrDefault(id, Collections.<Integer, String>emptyMap()).keySet(), id);
            case "getrating_by_talkid": return ratingSummary(id);
            case "getuser_abstract": {
                JSONArray out = new JSONArray();
                JSONObject d = delegateOf(id);
                for (JSONObject a : objs(data.optJSONArray("abstracts"))) {
                    if (d != null && a.optInt("Delegate_Id") == d.optInt("Delegate_Id")) {
                        out.put(obj("AbstractNo", a.optString("AbstractNo"), "AbstractTitle", a.optString("AbstractTitle"), "Abs_Type", a.optString("Abs_Type"),
                                "Abstract_Detail_Url", "{base}api/Home/GetAbstract_Detail/" + a.optInt("AbstractId")));
                    }
                }
                return out;
            }
            case "getabstract_detail":
                for (JSONObject a : objs(data.optJSONArray("abstracts"))) {
                    if (a.optInt("AbstractId") == id) {
                        return copy(a.optJSONObject("Detail")).put("AbstractNo", a.optString("AbstractNo"))
                                .put("AbstractTitle", a.optString("AbstractTitle")).put("Abs_Type", a.optString("Abs_Type"));
                    }
                }
                return fail("Abstract not found");
            case "getpage": {
                JSONObject page = data.optJSONObject("pages").optJSONObject(arg);
                return page != null ? page : fail("Page not found");
            }
            case "getall_workshop": return data.optJSONArray("workshops");
            case "getregistration_detail": return data.optJSONObject("registration");
            case "getyoung_neuro": return data.optJSONObject("young_neuro");
            case "getmy_profile": {
                JSONObject d = delegateOf(id);
                if (d == null) return fail("No delegate registration for this user");
                return copy(d.optJSONObject("Profile")).put("lst_Talks", facultyTalks(d.optInt("FacultyId"), id));
            }
            case "getall_sponsors": return data.optJSONArray("sponsors");
            case "getall_supporters": {
                JSONArray out = new JSONArray();
                for (JSONObject s : objs(data.optJSONArray("supporters"))) {
                    out.put(obj("Supporter_Id", s.optInt("Supporter_Id"), "Main_Url", s.optString("Main_Url"), "Image_Url", s.optString("Image_Url"),
                            "Read_More_Url", s.optString("Content_Text").isEmpty() ? "" : "{base}api/Home/GetSupporter_Detail/" + s.optInt("Supporter_Id")));
                }
                return out;
            }
            case "getsupporter_detail":
                for (JSONObject s : objs(data.optJSONArray("supporters"))) {
                    if (s.optInt("Supporter_Id") == id) return copy(s);
                }
                return fail("Supporter not found");
            case "getall_committee": return data.optJSONArray("committee");
            case "getall_messages": return data.optJSONArray("messages");
            case "getvenue": return data.optJSONObject("venue");
            case "getall_tourism": return users.containsKey(id) ? data.optJSONArray("tourism") : fail("User not found");
            case "getreceipt": return receipt(id);
            case "getall_notification": return new JSONArray(notifications);
            default: throw new IllegalStateException(name);
        }
    }

    /** Active menu items under a parent (null = every item), in SqNo order, API_Name absolute. */
    private JSONArray menus(Integer parent) throws Exception {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject m : objs(data.optJSONArray("menus"))) {
            if ((parent == null || m.optInt("Parent_Menu_Id") == parent) && m.optBoolean("IsActive")) items.add(m);
        }
        Collections.sort(items, (a, b) -> a.optInt("SqNo") - b.optInt("SqNo"));
        JSONArray out = new JSONArray();
        for (JSONObject m : items) out.put(copy(m).put("API_Name", m.has("API_Name") ? m.optString("API_Name") : "{base}api/"));
        return out;
    }

    private JSONArray programme(int uid) throws Exception {
        JSONArray days = new JSONArray();
        for (JSONObject d : objs(data.optJSONArray("programme"))) {
            JSONArray halls = new JSONArray();
            for (JSONObject h : objs(d.optJSONArray("lst_Hall"))) {
                JSONArray sessions = new JSONArray();
                for (JSONObject s : objs(h.optJSONArray("lst_Program"))) {
                    JSONArray rows = new JSONArray();
                    for (JSONObject t : objs(s.optJSONArray("lst_Talk"))) rows.put(talkRow(t, uid));
                    sessions.put(copy(s, "Faculty").put("lst_Program_Faculty", labels(s.optJSONArray("Faculty"))).put("lst_Talk", rows));
                }
                halls.put(copy(h).put("lst_Program", sessions));
            }
            days.put(copy(d).put("lst_Hall", halls));
        }
        return days;
    }

    /** A talk as the programme lists it, with this user's wishlist (TopicId -1 if not), note and rating. */
    private JSONObject talkRow(JSONObject t, int uid) throws Exception {
        int id = t.optInt("TalkID");
        JSONObject mine = ratingsOf(id).get(uid);
        JSONObject r = copy(t, "Faculty").put("lst_Talk_Faculty", labels(t.optJSONArray("Faculty")))
                .put("TopicId", wishlist.getOrDefault(uid, Collections.<Integer>emptySet()).contains(id) ? t.optInt("TopicId") : -1)
                .put("User_Notes", notes.getOrDefault(uid, Collections.<Integer, String>emptyMap()).getOrDefault(id, ""))
                .put("Star_Rating", mine == null ? 0 : mine.optInt("Star_Rating"))
                .put("Star_Rating_Comment", mine == null ? "" : mine.optString("Remarks"))
                .put("Is_Notification_Sent", false);
        for (JSONObject n : notifications) {
            if (n.optInt("TalkID") == id) {
                r.put("Is_Notification_Sent", true).put("Notification_Title", n.optString("Notification_Title")).put("Notification_Body", n.optString("Notification_Body"));
                break;
            }
        }
        return r;
    }

    private JSONArray talkRows(Collection<Integer> ids, int uid) throws Exception {
        JSONArray out = new JSONArray();
        for (Integer id : ids) {
            if (talks.containsKey(id)) out.put(talkRow(talks.get(id), uid));
        }
        return out;
    }

    /** The talks of one faculty member as the faculty profile and My Profile list them. */
    private JSONArray facultyTalks(int facultyId, int uid) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject t : talks.values()) {
            for (JSONObject ref : objs(t.optJSONArray("Faculty"))) {
                if (ref.optInt("FacultyId") == facultyId) {
                    String[] place = places.get(t.optInt("TalkID"));
                    out.put(talkRow(t, uid).put("Role", ref.optString("Role")).put("Disp_DayofTalk", place[0]).put("HallName", place[1])
                            .put("SessionTime", t.optString("TalkFromHours") + ":" + t.optString("TalkFromMinutes") + " - "
                                    + t.optString("TalkToHours") + ":" + t.optString("TalkToMinutes")));
                    break;
                }
            }
        }
        return out;
    }

    /** [{FacultyId, Role}] as [{LabelText: Role, LabelValue: FullName}]. */
    private JSONArray labels(JSONArray refs) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject ref : objs(refs)) {
            JSONObject f = faculty.get(ref.optInt("FacultyId"));
            if (f != null) out.put(obj("LabelText", ref.optString("Role"), "LabelValue", f.optString("FullName")));
        }
        return out;
    }

    private JSONObject ratingSummary(int talkId) throws Exception {
        if (!talks.containsKey(talkId)) return fail("Talk not found");
        int[] count = new int[6];
        JSONArray list = new JSONArray();
        for (Map.Entry<Integer, JSONObject> e : ratingsOf(talkId).entrySet()) {
            int star = e.getValue().optInt("Star_Rating");
            count[star]++;
            JSONObject u = users.get(e.getKey());
            list.put(obj("Main_url", "{base}Content/FileUpload/User/" + e.getKey() + "/", "Image_Name", e.getKey() + ".jpg",
                    "Name", u == null ? "" : u.optString("Name"), "Star_Rating", String.valueOf(star),
                    "Rating_label", label(star), "Remarks", e.getValue().optString("Remarks")));
        }
        JSONObject r = obj("TalkID", talkId, "Display_Userwise_Rating", true, "lst_All_User_Rating", list);
        for (int s = 5; s >= 1; s--) r.put("Star_" + s, count[s]).put("Star_" + s + "_Label", label(s));
        return r;
    }

    private JSONObject receipt(int uid) throws Exception {
        JSONObject d = delegateOf(uid);
        JSONArray payments = d == null ? null : d.optJSONObject("Profile").optJSONArray("PaymentDetails");
        if (payments == null || payments.length() == 0) {
            return fail("No receipt found for this user").put("Download_Url", "");
        }
        JSONObject p = d.optJSONObject("Profile");
        JSONObject fee = p.optJSONObject("FeeDetails");
        StringBuilder rows = new StringBuilder();
        int total = 0;
        for (JSONObject pay : objs(payments)) {
            total += pay.optInt("PaymentAmount");
            rows.append("<tr><td>").append(esc(pay.optString("PaymentFor"))).append("</td><td>").append(esc(pay.optString("PaymentNo")))
                    .append("</td><td>").append(esc(pay.optString("PaymentDate").split("T")[0])).append("</td><td>")
                    .append(esc(pay.optString("PaymentStatusName"))).append("</td><td>").append(pay.optInt("PaymentAmount")).append("</td></tr>");
        }
        String path = "Receipt/" + p.optString("ConfRefNo") + ".html";
        documents.put(path, html("Payment Receipt", "<p>" + esc(conference("Name")) + ", " + esc(conference("Dates")) + "</p>"
                + "<p>Received from <b>" + esc(fullName(p)) + "</b>, registration no. <b>" + esc(p.optString("ConfRefNo")) + "</b> ("
                + esc(fee.optString("RegCategoryName")) + ").</p><table border=\"1\"><tr><th>For</th><th>No.</th><th>Date</th><th>Status</th><th>Amount ("
                + esc(fee.optString("CurrencyName")) + ")</th></tr>" + rows + "<tr><td colspan=\"4\">Total</td><td>" + total + "</td></tr></table>"));
        return ok("Receipt ready").put("Download_Url", "{base}Content/" + path);
    }

    // ---------------------------------------------------------------- POST

    private JSONObject post(String name, JSONObject in) throws Exception {
        int uid = in.optInt("User_Id", -1);
        int talkId = in.optInt("TalkID", -1);
        JSONObject talk = talks.get(talkId);
        switch (name) {
            case "checkguest_user_existornot": {
                String cc = digits(str(in, "Country_Code")), mobile = str(in, "Mobile_No"), email = str(in, "Email_Id");
                if (mobile.isEmpty()) return fail("Enter mobile number");
                if (userByMobile(cc, mobile) != null) return fail("Mobile number is already registered");
                if (!email.isEmpty() && userByEmail(email) != null) return fail("Email id is already registered");
                return ok("Mobile number is available");
            }
            case "save_guest_user": {
                String cc = digits(str(in, "Country_Code")), mobile = str(in, "Mobile_No"), email = str(in, "Email_Id");
                if (str(in, "Name").isEmpty() || mobile.isEmpty() || in.optString("Password").isEmpty()) {
                    return fail("Name, mobile number and password are required");
                }
                if (userByMobile(cc, mobile) != null) return fail("Mobile number is already registered");
                if (!email.isEmpty() && userByEmail(email) != null) return fail("Email id is already registered");
                int id = Collections.max(users.keySet()) + 1;
                JSONObject u = obj("User_Id", id, "Name", str(in, "Name"), "Email_Id", email, "Country_Code", cc, "Mobile_No", mobile,
                        "Password", in.optString("Password"), "RoleName", "Guest_User", "Created_Date", now(), "FCM_ID", str(in, "FCM_ID"));
                users.put(id, u);
                return ok("Registered successfully").put("obj_data", account(u));
            }
            case "login_auth": {
                String login = str(in, "Mobile_No");
                JSONObject u = userByMobile(digits(str(in, "Country_Code")), login);
                if (u == null) u = userByEmail(login);
                if (u == null || login.isEmpty() || !u.optString("Password").equals(in.optString("Password"))) {
                    return fail("Invalid mobile number or password");
                }
                return ok("Login successful").put("obj_data", account(u));
            }
            case "forgot_password": {
                JSONObject u = userByEmail(str(in, "Email_Id"));
                if (u == null) return fail("Email id is not registered");
                return ok("Your password has been sent to " + u.optString("Email_Id"));
            }
            case "save_guest_user_image": {
                if (!users.containsKey(uid)) return fail("User not found");
                byte[] img;
                try {
                    img = Base64.getMimeDecoder().decode(str(in, "Image_Data"));
                } catch (IllegalArgumentException e) {
                    img = new byte[0];
                }
                boolean jpeg = img.length > 3 && (img[0] & 0xff) == 0xff && (img[1] & 0xff) == 0xd8;
                boolean png = img.length > 8 && (img[0] & 0xff) == 0x89 && img[1] == 'P' && img[2] == 'N' && img[3] == 'G';
                if (!jpeg && !png) return fail("Image data is not a JPEG or PNG image");
                String ext = str(in, "Image_Extention").toLowerCase(Locale.ROOT);
                if (!ext.matches("\\.(jpg|jpeg|png)")) ext = ".jpg";
                String dir = "FileUpload/User/" + uid + "/";
                photos.keySet().removeIf(k -> k.startsWith(dir));
                photos.put(dir + uid + ext, img);
                return ok("Profile photo updated");
            }
            case "validate_delegate": {
                int type = in.optInt("Check_Type");
                String p1 = str(in, "Parameter_1"), p2 = str(in, "Parameter_2");
                if (type < 1 || type > 3) return fail("Unknown check type");
                JSONObject found = null;
                for (JSONObject d : delegates.values()) {
                    JSONObject p = d.optJSONObject("Profile");
                    if (type == 1 && !p1.isEmpty() && d.optString("Username").equalsIgnoreCase(p1) && d.optString("Password").equals(p2)
                            || type == 2 && !p1.isEmpty() && p.optString("ConfRefNo").equalsIgnoreCase(p1) && p.optString("FirstName").equalsIgnoreCase(p2)
                            || type == 3 && !p1.isEmpty() && d.optString("QR_Text").equals(p1)) {
                        found = d;
                        break;
                    }
                }
                if (found == null) {
                    return fail(type == 1 ? "Invalid username or password" : type == 2 ? "Invalid registration number or first name" : "QR code not recognised");
                }
                JSONObject u = users.get(uid);
                if (u == null) return fail("User not found");
                u.put("Delegate_Id", found.optInt("Delegate_Id"));
                if (!"Admin".equals(u.optString("RoleName"))) u.put("RoleName", "Delegate");
                JSONObject p = found.optJSONObject("Profile");
                return ok("Delegate verified").put("Firebase_Username", p.optString("Email")).put("Firebase_Display_Name", fullName(p));
            }
            case "update_in_wishlist": {
                if (!users.containsKey(uid)) return fail("User not found");
                if (talk == null) return fail("Talk not found");
                String flag = str(in, "Flag");
                if ("Add".equalsIgnoreCase(flag)) {
                    if (!talk.optBoolean("Allow_Wishlist")) return fail("This talk cannot be added to favourites");
                    wishOf(uid).add(talkId);
                    return ok("Talk added to favourites");
                }
                if ("Remove".equalsIgnoreCase(flag)) {
                    wishOf(uid).remove(talkId);
                    return ok("Talk removed from favourites");
                }
                return fail("Flag must be Add or Remove");
            }
            case "save_user_notes": {
                if (!users.containsKey(uid)) return fail("User not found");
                if (talk == null) return fail("Talk not found");
                if (!talk.optBoolean("Allow_Notes")) return fail("Notes are not open for this talk");
                String note = str(in, "User_Notes");
                if (note.isEmpty()) notesOf(uid).remove(talkId);
                else notesOf(uid).put(talkId, note);
                return ok("Note saved");
            }
            case "save_talk_rating": {
                int star = in.optInt("Star_Rating");
                if (!users.containsKey(uid)) return fail("User not found");
                if (talk == null) return fail("Talk not found");
                if (!talk.optBoolean("Allow_Rating")) return fail("Rating is not open for this talk");
                if (star < 1 || star > 5) return fail("Rating must be 1 to 5 stars");
                ratingsOf(talkId).put(uid, obj("Star_Rating", star, "Remarks", str(in, "Remarks")));
                return ok("Thank you for rating this talk");
            }
            case "visa_letter": {
                for (String key : new String[]{"TitleName", "FullName", "Designation", "Address", "Visa_Type", "Reg_Type"}) {
                    if (str(in, key).isEmpty()) return fail(key + " is required").put("Download_Url", "");
                }
                String path = "VisaLetter/" + (++letters) + ".html";
                documents.put(path, html("Visa Invitation Letter", "<p>Ref. VISA/" + letters + " &middot; " + now().substring(0, 10) + "</p>"
                        + "<p>To the Visa Officer,</p><p>This is to certify that <b>" + esc(str(in, "TitleName") + " " + str(in, "FullName")) + "</b>, "
                        + esc(str(in, "Designation")) + ", of " + esc(str(in, "Address")) + ", is invited to attend <b>" + esc(str(in, "Visa_Type"))
                        + "</b> as a <b>" + esc(str(in, "Reg_Type")) + "</b>, held at " + esc(conference("Venue")) + " on " + esc(conference("Dates"))
                        + ".</p><p>" + esc(conference("Secretary")) + "<br>Organising Secretary, " + esc(conference("Name")) + "</p>"));
                return ok("Visa letter generated").put("Download_Url", "{base}Content/" + path);
            }
            case "send_notification": {
                String title = str(in, "Notification_Title"), body = str(in, "Notification_Body");
                if (!users.containsKey(uid)) return fail("User not found");
                if (talk == null) return fail("Talk not found");
                if (title.isEmpty() || body.isEmpty()) return fail("Title and message are required");
                notifications.addFirst(obj("TalkID", talkId, "Notification_Title", title, "Notification_Body", body, "Created_Date", now()));
                return ok("Notification sent");
            }
            default: throw new IllegalStateException(name);
        }
    }

    // ---------------------------------------------------------------- helpers

    private JSONObject account(JSONObject u) throws Exception {
        JSONObject r = new JSONObject();
        for (String k : new String[]{"User_Id", "Email_Id", "Name", "Country_Code", "Mobile_No", "Password", "Created_Date", "RoleName"}) r.put(k, u.opt(k));
        return r;
    }

    private JSONObject userByMobile(String cc, String mobile) {
        for (JSONObject u : users.values()) {
            if (u.optString("Mobile_No").equals(mobile) && (cc.isEmpty() || u.optString("Country_Code").equals(cc))) return u;
        }
        return null;
    }

    private JSONObject userByEmail(String email) {
        for (JSONObject u : users.values()) {
            if (!email.isEmpty() && u.optString("Email_Id").equalsIgnoreCase(email)) return u;
        }
        return null;
    }

    private JSONObject delegateOf(int uid) {
        JSONObject u = users.get(uid);
        return u == null ? null : delegates.get(u.optInt("Delegate_Id"));
    }

    private Set<Integer> wishOf(int uid) {
        return wishlist.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    private Map<Integer, String> notesOf(int uid) {
        return notes.computeIfAbsent(uid, k -> new LinkedHashMap<>());
    }

    private Map<Integer, JSONObject> ratingsOf(int talkId) {
        return ratings.computeIfAbsent(talkId, k -> new LinkedHashMap<>());
    }

    private String label(int star) {
        return data.optJSONObject("rating_labels").optString(String.valueOf(star));
    }

    private String conference(String key) {
        return data.optJSONObject("conference").optString(key);
    }

    private static String fullName(JSONObject p) {
        String middle = p.optString("MiddleName");
        return p.optString("TitleName") + " " + p.optString("FirstName") + " " + (middle.isEmpty() ? "" : middle + " ") + p.optString("LastName");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Text of a request key, "" when it is missing or null. */
    private static String str(JSONObject in, String key) {
        return in.isNull(key) ? "" : in.optString(key).trim();
    }

    private static String digits(String s) {
        return s.replaceAll("[^0-9]", "");
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static JSONObject ok(String msg) throws Exception {
        return obj("Error_code", "1", "Error_Msg", msg);
    }

    private static JSONObject fail(String msg) throws Exception {
        return obj("Error_code", "0", "Error_Msg", msg);
    }

    private static JSONObject obj(Object... keysAndValues) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    /** A shallow copy without the given keys. */
    private static JSONObject copy(JSONObject src, String... skip) throws Exception {
        JSONObject o = new JSONObject();
        List<String> skipped = Arrays.asList(skip);
        for (Iterator<String> it = src.keys(); it.hasNext(); ) {
            String k = it.next();
            if (!skipped.contains(k)) o.put(k, src.opt(k));
        }
        return o;
    }

    private static List<JSONObject> objs(JSONArray a) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            if (a.optJSONObject(i) != null) out.add(a.optJSONObject(i));
        }
        return out;
    }

    private static byte[] resource(String name) throws IOException {
        InputStream in = ApiServer.class.getResourceAsStream(name);
        if (in == null) throw new IOException("missing resource " + name);
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
