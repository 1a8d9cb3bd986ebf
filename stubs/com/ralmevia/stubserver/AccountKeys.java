/*
 * Stand-in for the app's backend server, account and start part: the login keys of LoginNetManager
 * and the session check (accounts by dial code and phone or by third-party id, SMS codes that the
 * SMS stand-in logs instead of sending, password login and change, sessions), the app upgrade
 * (APP_UPGRADE_INFO with the published APK served from BackendStub's files), the operation
 * pop-ups (COMMON_WINDOW, COMMON_WINDOW_POPUP_NOTIFY) and the location report (USER_LOC_REPORT),
 * on BackendStub. Call install() once before use.
 */
package com.ralmevia.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Set;

import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class AccountKeys {
    /** Accounts by "dial_code phone" or "login_mode:open_id": {uid, dial_code, phone, password, token}. */
    public static final Map<String, JSONObject> accounts = new ConcurrentHashMap<>();
    /** SMS codes sent: sms_id -> {phone (account key), code}. */
    public static final Map<String, JSONObject> sms = new ConcurrentHashMap<>();
    /** Last code sent to each account key (what a user would read on the phone). */
    public static final Map<String, String> lastCode = new ConcurrentHashMap<>();
    /** Sessions: sid -> uid. */
    public static final Map<String, Integer> sessions = new ConcurrentHashMap<>();

    /** The published upgrade ({version, url, desc, md5, mode}), or null when there is none. */
    public static volatile JSONObject upgrade;
    /** Operation pop-ups, in order: {id, image_url, link_url, height_width_ratio, margin, show_close_btn}. */
    public static final JSONArray windows = new JSONArray();
    /** Pop-ups each user has been shown ("uid_windowId"). */
    public static final Set<String> windowsShown = ConcurrentHashMap.newKeySet();
    /** Last location each user reported. */
    public static final Map<Integer, JSONObject> locations = new ConcurrentHashMap<>();

    private static final AtomicInteger uids = new AtomicInteger(10001);
    private static final Random random = new Random();

    public static synchronized void install() {
        BackendStub.on("LOGIN_CHECK_REGISTERED", r -> {
            String key = phoneKey(r.param("dial_code"), r.param("open_id"));
            JSONObject a = accounts.get(key);
            JSONObject out = new JSONObject();
            if (a == null || !a.has("password")) {
                out.put("registered", a == null ? 0 : 2).put("sms_id", sendCode(key));
            } else {
                a.put("token", UUID.randomUUID().toString());
                out.put("registered", 1).put("token", a.getString("token"));
            }
            return out;
        });
        BackendStub.on("LOGIN_SMS_CODE", r -> new JSONObject().put("sms_id", sendCode(phoneKey(r.param("dial_code"), r.param("phone_num")))));
        BackendStub.on("LOGIN_VERIFY_CODE", r -> {
            String key = phoneKey(r.param("dial_code"), r.param("phone_num"));
            JSONObject s = sms.get(String.valueOf(r.param("sms_id")));
            if (s == null || !s.getString("phone").equals(key) || !s.getString("code").equals(r.param("code"))) {
                throw new BackendStub.Fail(1001, "验证码错误");
            }
            sms.remove(r.param("sms_id"));
            JSONObject a = accounts.get(key);
            boolean register = "register".equals(r.param("action"));
            if (a == null && !register) {
                throw new BackendStub.Fail(1003, "账号不存在");
            }
            if (a == null) {
                a = newAccount(key, r.param("dial_code"), r.param("phone_num"), "tel");
            }
            a.put("token", UUID.randomUUID().toString());
            JSONObject out = register ? loginResult(a) : new JSONObject();
            return out.put("token", a.getString("token"));
        });
        BackendStub.on("LOGIN_PASSWORD", r -> {
            JSONObject a = accounts.get(phoneKey(r.param("dial_code"), r.param("open_id")));
            if (a == null || !a.has("password") || !a.getString("password").equals(r.param("password"))) {
                throw new BackendStub.Fail(1002, "账号或密码错误");
            }
            return loginResult(a);
        });
        BackendStub.on("LOGIN_PASSWORD_UPDATE", r -> {
            JSONObject a = accounts.get(phoneKey(r.param("dial_code"), r.param("open_id")));
            String token = r.param("token");
            if (a == null || token == null || !token.equals(a.optString("token"))) {
                throw new BackendStub.Fail(1004, "验证已过期，请重新获取验证码");
            }
            a.put("password", r.param("password")).remove("token");
            return null;
        });
        BackendStub.on("LOGIN_OAUTH", r -> {
            String mode = r.param("login_mode");
            String key = mode + ":" + r.param("open_id");
            JSONObject a = accounts.get(key);
            if (a == null) {
                a = newAccount(key, "", "", mode);
            }
            return new JSONObject().put("data", loginResult(a));
        });
        BackendStub.on("APP_UPGRADE_INFO", r -> upgrade == null ? null : new JSONObject().put("upgrade", upgrade));
        BackendStub.on("COMMON_WINDOW", r -> {
            JSONArray data = new JSONArray();
            synchronized (windows) {
                for (int i = 0; i < windows.length(); i++) {
                    if (!windowsShown.contains(r.uid() + "_" + windows.getJSONObject(i).getLong("id"))) {
                        data.put(windows.getJSONObject(i));
                    }
                }
            }
            return new JSONObject().put("data", data);
        });
        BackendStub.on("COMMON_WINDOW_POPUP_NOTIFY", r -> {
            windowsShown.add(r.uid() + "_" + Long.parseLong(r.param("window_id")));
            return null;
        });
        BackendStub.on("USER_LOC_REPORT", r -> {
            JSONObject loc = new JSONObject();
            for (String k : new String[]{"longitude", "latitude", "province", "city", "district", "front"}) {
                loc.put(k, r.param(k));
            }
            locations.put(r.uid(), loc);
            return null;
        });
        BackendStub.on("MEDUSA_USER_CHECKSESSION", r -> {
            Integer uid = sessions.get(String.valueOf(r.param("sid")));
            if (uid == null || uid != r.uid()) {
                throw new BackendStub.Fail(604, "登录已过期");
            }
            return null;
        });
    }

    /**
     * Publishes an upgrade: the APK is served at baseUrl (what BackendStub.start returned) + /files/.
     * mode 1 forced, 2 optional, 4 silent.
     */
    public static void publishUpgrade(String baseUrl, String version, int mode, String desc, byte[] apk) throws Exception {
        String name = "app-" + version + ".apk";
        BackendStub.files.put(name, apk);
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk)));
        upgrade = new JSONObject().put("version", version).put("url", baseUrl + "/files/" + name)
                .put("desc", desc).put("md5", md5).put("mode", mode);
    }

    /** Adds an operation pop-up and returns its id. */
    public static long addWindow(String imageUrl, String linkUrl, double heightWidthRatio, double margin, int showCloseBtn) throws Exception {
        synchronized (windows) {
            long id = windows.length() + 1;
            windows.put(new JSONObject().put("id", id).put("image_url", imageUrl).put("link_url", linkUrl)
                    .put("height_width_ratio", heightWidthRatio).put("margin", margin).put("show_close_btn", showCloseBtn));
            return id;
        }
    }

    private static String phoneKey(String dialCode, String phone) {
        return dialCode + " " + phone;
    }

    /** The SMS stand-in: stores the code and logs it. */
    private static String sendCode(String key) {
        String code = String.format("%06d", random.nextInt(1000000));
        String smsId = UUID.randomUUID().toString();
        try {
            sms.put(smsId, new JSONObject().put("phone", key).put("code", code));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        lastCode.put(key, code);
        System.out.println("[sms stand-in] to " + key + ": code " + code);
        return smsId;
    }

    private static JSONObject newAccount(String key, String dialCode, String phone, String mode) throws Exception {
        int uid = uids.getAndIncrement();
        JSONObject a = new JSONObject().put("uid", uid).put("dial_code", dialCode).put("phone", phone).put("login_mode", mode);
        accounts.put(key, a);
        BackendStub.putUser(new JSONObject().put("uid", uid).put("nick", "用户" + uid).put("gender", 0).put("portrait", ""));
        return a;
    }

    /** A new session for the account, in the fields of LoginResultEntity. */
    private static JSONObject loginResult(JSONObject a) throws Exception {
        String sid = UUID.randomUUID().toString();
        int uid = a.getInt("uid");
        sessions.put(sid, uid);
        JSONObject u = BackendStub.users.get(uid);
        return new JSONObject().put("uid", uid).put("sid", sid).put("phone_number", a.getString("phone"))
                .put("dial_code", a.getString("dial_code")).put("login_mode", a.getString("login_mode"))
                .put("registered", a.has("password") ? 1 : 0)
                .put("nick", u == null ? "" : u.optString("nick")).put("gender", u == null ? 0 : u.optInt("gender"))
                .put("portrait", u == null ? "" : u.optString("portrait"));
    }
}
