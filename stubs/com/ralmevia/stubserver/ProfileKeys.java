/*
 * Stand-in for the app's backend (part of BackendStub): the profile, face-check, share, letter, like
 * and like-purchase keys, with in-memory state. install() adds them to BackendStub.
 */
package com.ralmevia.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class ProfileKeys {
    /** Letters: letter_id, from, to, text, time, read_status. */
    public static final List<JSONObject> letters = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** Topic likes: from, to, score_id, topic_info, read. */
    public static final List<JSONObject> likes = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** Share requests and share callbacks, as received. */
    public static final List<JSONObject> shares = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** Bought like-page products per uid; set only by a test's own call. */
    private static final Map<Integer, Set<String>> paid = new ConcurrentHashMap<>();
    private static final Map<Integer, JSONObject> letterSettings = new ConcurrentHashMap<>();
    private static final AtomicLong ids = new AtomicLong(1000);
    /** The form SHARE_INFO answers: "h5" (a link) or "img" (a rendered invitation card). */
    public static String shareKind = "h5";
    private static final String[] PLATFORMS = {"wechat", "qq", "wxfriends", "qqzone", "weibo"};

    public static void setPaid(int uid, String iapType, boolean isPaid) {
        if (!paid.containsKey(uid)) paid.put(uid, Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>()));
        if (isPaid) paid.get(uid).add(iapType); else paid.get(uid).remove(iapType);
    }

    public static JSONObject sendLetter(int from, int to, String text) throws Exception {
        JSONObject l = new JSONObject().put("letter_id", ids.incrementAndGet()).put("from", from).put("to", to)
                .put("text", text).put("time", System.currentTimeMillis() / 1000).put("read_status", 0);
        letters.add(l);
        return l;
    }

    public static JSONObject like(int from, int to, JSONObject topicInfo) throws Exception {
        JSONObject l = new JSONObject().put("from", from).put("to", to).put("score_id", ids.incrementAndGet())
                .put("topic_info", topicInfo).put("read", 0).put("time", System.currentTimeMillis() / 1000);
        likes.add(l);
        return l;
    }

    private static JSONObject user(int uid) throws Exception {
        JSONObject u = BackendStub.users.get(uid);
        return u != null ? u : BackendStub.putUser(new JSONObject().put("uid", uid));
    }

    private static int intParam(BackendStub.Req r, String name) throws Exception {
        String v = r.param(name);
        return v == null || v.isEmpty() ? 0 : (int) Double.parseDouble(v);
    }

    private static long longParam(BackendStub.Req r, String name) throws Exception {
        String v = r.param(name);
        return v == null || v.isEmpty() ? 0 : (long) Double.parseDouble(v);
    }

    private static JSONObject findLetter(long id) throws Exception {
        synchronized (letters) {
            for (JSONObject l : letters) if (l.getLong("letter_id") == id) return l;
        }
        throw new BackendStub.Fail(1, "letter not found");
    }

    private static JSONObject letterOut(JSONObject l) throws Exception {
        return new JSONObject().put("user_info", user(l.getInt("from"))).put("letter", new JSONObject()
                .put("letter_id", l.getLong("letter_id")).put("text", l.getString("text"))
                .put("time", l.getLong("time")).put("read_status", l.getInt("read_status")));
    }

    /** Likes of one direction for uid, newest first, after score_id (0 = from the start). */
    private static JSONObject likeList(BackendStub.Req r, boolean mine) throws Exception {
        long after = longParam(r, "score_id");
        int count = Math.max(1, intParam(r, "count"));
        JSONArray list = new JSONArray();
        List<JSONObject> all = new ArrayList<>(likes);
        Collections.reverse(all);
        boolean last = true;
        for (JSONObject l : all) {
            if ((mine ? l.getInt("from") : l.getInt("to")) != r.uid()) continue;
            if (after > 0 && l.getLong("score_id") >= after) continue;
            if (list.length() == count) { last = false; break; }
            list.put(new JSONObject().put("user_info", user(mine ? l.getInt("to") : l.getInt("from")))
                    .put("topic_info", l.opt("topic_info")).put("score_id", l.getLong("score_id"))
                    .put("has_read", l.getInt("read")));
        }
        return new JSONObject().put("list", list).put("is_last_page", last ? 1 : 0);
    }

    public static void install() {
        // Profile fields: school, area, job, province, city live under "back"; a hobby update replaces one hobby's tags.
        BackendStub.on("USER_INFO_UPDATE", r -> {
            JSONObject u = user(r.uid());
            JSONObject b = r.json();
            for (Map.Entry<String, String> q : r.query.entrySet()) if (!b.has(q.getKey()) && !q.getKey().equals("uid")) b.put(q.getKey(), q.getValue());
            if ("hobby".equals(b.optString("category"))) {
                JSONArray hobbies = u.optJSONArray("hobby");
                if (hobbies == null) u.put("hobby", hobbies = new JSONArray());
                JSONObject h = null;
                for (int i = 0; i < hobbies.length(); i++) if (b.optString("type").equals(hobbies.getJSONObject(i).optString("type"))) h = hobbies.getJSONObject(i);
                if (h == null) hobbies.put(h = new JSONObject().put("type", b.optString("type")).put("title", b.optString("type")));
                h.put("tags", b.opt("value"));
                return null;
            }
            for (Iterator<String> it = b.keys(); it.hasNext(); ) {
                String k = it.next();
                if (k.equals("school") || k.equals("area") || k.equals("job") || k.equals("province") || k.equals("city")) {
                    JSONObject back = u.optJSONObject("back");
                    if (back == null) u.put("back", back = new JSONObject());
                    back.put(k, b.get(k));
                } else if (!k.equals("uid")) {
                    u.put(k, b.get(k));
                }
            }
            return null;
        });
        BackendStub.on("CONFIG_OPTION", r -> {
            JSONArray options = new JSONArray();
            for (String o : "music".equals(r.param("type")) ? new String[]{"流行", "摇滚", "民谣", "古典"}
                    : new String[]{"旅行", "电影", "美食", "运动", "阅读"}) options.put(o);
            return new JSONObject().put("options", options);
        });
        // Face check: passes when the photo was uploaded to this server and is not empty.
        BackendStub.on("USER_VERIFY_FACE", r -> {
            String url = r.param("face_pic_url");
            String name = url == null ? "" : url.substring(url.lastIndexOf('/') + 1);
            byte[] data = BackendStub.files.get(name);
            int result = data != null && data.length > 0 ? 1 : 2;
            if (result == 1) user(r.uid()).put("face_verified", 1).put("face_pic_url", url);
            return new JSONObject().put("result", result);
        });
        BackendStub.on("SHARE_INFO", r -> {
            JSONObject body = r.json();
            shares.add(new JSONObject().put("uid", r.uid()).put("share_type", body.optInt("share_type")).put("content", body.opt("content")));
            String url = "https://share.example/t?uid=" + r.uid() + "&c=" + body.opt("content");
            JSONArray tips = new JSONArray();
            for (String p : PLATFORMS) tips.put(new JSONObject().put("type", p).put("title", "来听听我的声音").put("content", "一起来唱歌").put("url", url));
            return new JSONObject().put("tips", tips).put("share_url", url).put("type", shareKind)
                    .put("info", new JSONObject().put("qr_code_url", "").put("img_type", 1).put("invitation_code", "Q" + r.uid()));
        });
        BackendStub.on("SHARE_CALLBACK", r -> {
            shares.add(new JSONObject().put("uid", r.uid()).put("callback", r.param("type")));
            return null;
        });
        BackendStub.on("ACTIVITY_BANNER", r -> new JSONObject().put("banners", new JSONArray()));
        BackendStub.on("LETTER_DETAIL", r -> {
            JSONObject l = findLetter(longParam(r, "letter_id"));
            if (l.getInt("to") != r.uid()) throw new BackendStub.Fail(2, "not your letter");
            return new JSONObject().put("data", letterOut(l));
        });
        BackendStub.on("LETTER_LIST", r -> {
            long after = longParam(r, "last_letter_id");
            JSONArray list = new JSONArray();
            int all = 0;
            boolean last = true;
            synchronized (letters) {
                for (int i = letters.size() - 1; i >= 0; i--) {
                    JSONObject l = letters.get(i);
                    if (l.getInt("to") != r.uid()) continue;
                    all++;
                    if (after != 0 && l.getLong("letter_id") >= after) continue;
                    if (list.length() < Math.max(1, intParam(r, "count"))) list.put(letterOut(l)); else last = false;
                }
            }
            return new JSONObject().put("data", new JSONObject().put("list", list).put("all_count", all).put("is_last_page", last ? 1 : 0));
        });
        BackendStub.on("LETTER_READ", r -> {
            boolean allRead = intParam(r, "is_all_read") == 1;
            long id = longParam(r, "letter_id");
            synchronized (letters) {
                for (JSONObject l : letters) if (l.getInt("to") == r.uid() && (allRead || l.getLong("letter_id") == id)) l.put("read_status", 1);
            }
            return null;
        });
        BackendStub.on("LETTER_DEL", r -> {
            boolean allDel = intParam(r, "is_all_del") == 1;
            long id = longParam(r, "letter_id");
            synchronized (letters) {
                for (Iterator<JSONObject> it = letters.iterator(); it.hasNext(); ) {
                    JSONObject l = it.next();
                    if (l.getInt("to") == r.uid() && (allDel || l.getLong("letter_id") == id)) it.remove();
                }
            }
            return null;
        });
        BackendStub.on("LETTER_SETTING_SEARCH", r -> {
            JSONObject s = letterSettings.get(r.uid());
            return new JSONObject().put("data", s != null ? s : new JSONObject().put("allow_receive", 1).put("letter_notification", 1));
        });
        BackendStub.on("LETTER_SETTING", r -> {
            letterSettings.put(r.uid(), new JSONObject().put("allow_receive", intParam(r, "allow_receive")).put("letter_notification", intParam(r, "letter_notification")));
            return null;
        });
        BackendStub.on("ME_LIKE_LIST", r -> likeList(r, true));
        BackendStub.on("LIKE_ME_LIST", r -> likeList(r, false));
        BackendStub.on("LIKE_ME_ENTER", r -> {
            int total = 0, unread = 0;
            String cover = "";
            synchronized (likes) {
                for (JSONObject l : likes) {
                    if (l.getInt("to") != r.uid()) continue;
                    total++;
                    if (l.getInt("read") == 0) unread++;
                    cover = user(l.getInt("from")).optString("portrait");
                }
            }
            return new JSONObject().put("total", total).put("unread_num", unread).put("cover_portrait", cover);
        });
        // Reading the peer's likes to me.
        BackendStub.on("ME_LIKE_READ", r -> {
            int peer = intParam(r, "peer_id");
            synchronized (likes) {
                for (JSONObject l : likes) if (l.getInt("from") == peer && l.getInt("to") == r.uid()) l.put("read", 1);
            }
            return null;
        });
        // Who liked me, newest first, before last_timestamp (0 = from the start), count a page.
        BackendStub.on("BELIKED_LIST", r -> {
            long before = longParam(r, "last_timestamp");
            int count = Math.max(1, intParam(r, "count"));
            int n = 0;
            JSONArray items = new JSONArray();
            boolean last = true;
            List<JSONObject> all = new ArrayList<>(likes);
            Collections.reverse(all);
            for (JSONObject l : all) {
                if (l.getInt("to") != r.uid()) continue;
                n++;
                if (before > 0 && l.getLong("time") >= before) continue;
                if (items.length() == count) { last = false; continue; }
                items.put(new JSONObject().put("uid", l.getInt("from")).put("info", user(l.getInt("from")))
                        .put("beliked_timestamp", l.getLong("time")));
            }
            return new JSONObject().put("data", new JSONObject().put("beliked_num", n).put("is_last_page", last ? 1 : 0).put("items", items));
        });
        BackendStub.on("USER_BALANCE", r -> new JSONObject().put("data", new JSONObject().put("balance", user(r.uid()).optString("balance", "0"))));
        // Billing answers unpaid unless a test called setPaid.
        BackendStub.on("LIKE_IAP_STATUS", r -> {
            Set<String> bought = paid.get(r.uid());
            return new JSONObject().put("paid", bought != null && bought.contains(r.param("iap_type")) ? 1 : 0);
        });
    }
}
