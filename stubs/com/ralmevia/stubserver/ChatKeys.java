/*
 * Stand-in for the app's backend server, chat part: the chat service keys of ChatNetManager and
 * GifNetManager on BackendStub (messages stored per pair with ids and versions, history pages,
 * send rules with their error codes, mark read, clear, release match, gif wall); a sent message is
 * pushed to the peer through the long-connection stand-in. Call install() once before use.
 */
package com.ralmevia.stubserver;

import com.ralmevia.stubserver.conn.ConnStub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class ChatKeys {
    /** Messages of each pair ("small_big" uid key), oldest first: {msgid, version_id, from, to, type, content, seq_id, create_time, has_read}. */
    public static final Map<String, List<JSONObject>> pairs = new ConcurrentHashMap<>();
    /** Per user and peer ("uid_peer"): msgid up to which the user cleared the history. */
    public static final Map<String, Long> cleared = new ConcurrentHashMap<>();
    /** Pairs whose match was released: nobody may send in them any more. */
    public static final Set<String> released = ConcurrentHashMap.newKeySet();
    /** Gif walls by id, and their tabs. */
    public static final Map<Integer, JSONArray> gifWalls = new ConcurrentHashMap<>();
    public static final JSONArray gifTabs = new JSONArray();

    private static final AtomicLong ids = new AtomicLong(1000);
    private static final AtomicLong versions = new AtomicLong(1);
    private static final int MAX_UNANSWERED = 3;

    public static synchronized void install() {
        BackendStub.on("CHAT_MESSAGE_SEND", ChatKeys::send);
        BackendStub.on("CHAT_MESSAGE_LIST", r -> msgs(visible(r), 20, r.uid()));
        BackendStub.on("CHAT_MESSAGE_AFTER", r -> {
            long version = Long.parseLong(r.param("version_id"));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject m : visible(r)) {
                if (m.getLong("version_id") > version) {
                    out.add(m);
                }
            }
            return msgs(out, out.size(), r.uid());
        });
        BackendStub.on("CHAT_MESSAGE_HISTORY", r -> {
            long before = Long.parseLong(r.param("msgid"));
            int count = Integer.parseInt(r.param("count"));
            List<JSONObject> older = new ArrayList<>();
            for (JSONObject m : visible(r)) {
                if (before <= 0 || m.getLong("msgid") < before) {
                    older.add(m);
                }
            }
            JSONObject out = msgs(older, count, r.uid());
            boolean more = older.size() > count;
            out.put("next_msgid", more ? older.get(older.size() - count).getLong("msgid") : 0);
            return out;
        });
        BackendStub.on("CHAT_MESSAGE_READ", r -> {
            long msgid = Long.parseLong(r.param("msgid"));
            for (JSONObject m : pair(r.uid(), peer(r))) {
                if (m.getLong("msgid") == msgid && m.getInt("to") == r.uid()) {
                    m.put("has_read", 1).put("version_id", versions.getAndIncrement());
                }
            }
            return null;
        });
        BackendStub.on("CHAT_MESSAGE_CLEAR", r -> {
            List<JSONObject> list = pair(r.uid(), peer(r));
            cleared.put(r.uid() + "_" + peer(r), list.isEmpty() ? 0 : list.get(list.size() - 1).getLong("msgid"));
            return null;
        });
        BackendStub.on("CHAT_RELEASE_MATCH", r -> {
            released.add(key(r.uid(), peer(r)));
            return null;
        });
        BackendStub.on("CHAT_CONTACT_STATUS", r -> new JSONObject().put("status", answered(r.uid(), peer(r)) ? 1 : 0));
        BackendStub.on("CHAT_SEND_SWITCH", r -> new JSONObject().put("img", answered(r.uid(), peer(r)) ? 1 : 0));
        BackendStub.on("CHAT_CONTACT_ENABLE", r -> released.contains(key(r.uid(), peer(r)))
                ? new JSONObject().put("enable", 0).put("reason", "对方已解除匹配") : new JSONObject().put("enable", 1));
        BackendStub.on("CHAT_HI", r -> new JSONObject().put("message", new JSONObject().put("type", 10)
                .put("content", new JSONObject().put("content", "你好呀").toString())));
        BackendStub.on("CHAT_CONTACT_LIST", ChatKeys::contacts);
        BackendStub.on("CHAT_ASSISTANT_TABS", r -> new JSONObject().put("tabs", new JSONArray()));
        BackendStub.on("CHAT_USER_CARD", r -> {
            JSONObject u = BackendStub.users.get(peer(r));
            if (u == null) {
                throw new BackendStub.Fail(1, "user not found");
            }
            return new JSONObject().put("content", new JSONObject().put("nick", u.optString("nick")).put("portrait", u.optString("portrait")));
        });
        BackendStub.on("CHAT_GIF_WALL_TABS", r -> new JSONObject().put("tabs", gifTabs));
        BackendStub.on("CHAT_GIF_WALL", r -> {
            JSONArray wall = gifWalls.get(Integer.parseInt(r.param("id")));
            return new JSONObject().put("images", wall == null ? new JSONArray() : wall);
        });
    }

    /**
     * Sends a message. 605: no such peer; 701: the match was released; 702: too many messages before the
     * peer answers (a tip); 703: a phone number, 704: a bad word — both sent anyway when from is 1.
     */
    private static JSONObject send(BackendStub.Req r) throws Exception {
        int from = r.uid();
        int to = peer(r);
        String content = r.param("content");
        String text = new JSONObject(content).optString("content", "");
        int continued = Integer.parseInt(r.param("from"));
        if (to <= 0 || to == from) {
            throw new BackendStub.Fail(605, "用户不存在");
        }
        if (released.contains(key(from, to))) {
            throw new BackendStub.Fail(701, "对方已解除匹配，无法发送消息");
        }
        int unanswered = 0;
        for (JSONObject m : pair(from, to)) {
            unanswered = m.getInt("from") == from ? unanswered + 1 : 0;
        }
        if (unanswered >= MAX_UNANSWERED) {
            throw new BackendStub.Fail(702, "对方回复前，最多发送" + MAX_UNANSWERED + "条消息");
        }
        if (continued == 0 && text.matches(".*\\d{7,}.*")) {
            throw new BackendStub.Fail(703, "过早透露隐私信息");
        }
        if (continued == 0 && (text.contains("加微信") || text.contains("转账"))) {
            throw new BackendStub.Fail(704, "不良信息");
        }
        JSONObject m = new JSONObject()
                .put("msgid", ids.getAndIncrement())
                .put("version_id", versions.getAndIncrement())
                .put("from", from).put("to", to)
                .put("type", Integer.parseInt(r.param("type")))
                .put("content", content)
                .put("seq_id", Long.parseLong(r.param("seq_id")))
                .put("create_time", System.currentTimeMillis())
                .put("has_read", 0);
        pair(from, to).add(m);
        JSONObject sender = BackendStub.users.get(from);
        ConnStub.push(to, new JSONObject().put("type", "message").put("peer_id", from)
                .put("badge", unread(to))
                .put("title", sender == null ? String.valueOf(from) : sender.optString("nick", String.valueOf(from)))
                .put("body", text.isEmpty() ? "[消息]" : text).toString());
        return new JSONObject().put("msg", view(m, from));
    }

    private static JSONObject contacts(BackendStub.Req r) throws Exception {
        int uid = r.uid();
        JSONArray out = new JSONArray();
        for (Map.Entry<String, List<JSONObject>> e : pairs.entrySet()) {
            String[] ab = e.getKey().split("_");
            int a = Integer.parseInt(ab[0]);
            int b = Integer.parseInt(ab[1]);
            if ((a != uid && b != uid) || e.getValue().isEmpty()) {
                continue;
            }
            int peer = a == uid ? b : a;
            JSONObject last = e.getValue().get(e.getValue().size() - 1);
            int unread = 0;
            for (JSONObject m : e.getValue()) {
                if (m.getInt("to") == uid && m.getInt("has_read") == 0) {
                    unread++;
                }
            }
            JSONObject user = BackendStub.users.get(peer);
            out.put(new JSONObject().put("peer_id", peer)
                    .put("contact_user", (user == null ? new JSONObject().put("uid", peer) : user).toString())
                    .put("contact_type", 0)
                    .put("last_msgid", last.getLong("msgid"))
                    .put("last_msg", view(last, uid).toString())
                    .put("unread_count", unread)
                    .put("sort_key", last.getLong("create_time")));
        }
        return new JSONObject().put("contacts", out);
    }

    private static int unread(int uid) throws Exception {
        int n = 0;
        for (List<JSONObject> list : pairs.values()) {
            for (JSONObject m : list) {
                if (m.getInt("to") == uid && m.getInt("has_read") == 0) {
                    n++;
                }
            }
        }
        return n;
    }

    private static boolean answered(int uid, int peer) throws Exception {
        boolean mine = false;
        boolean theirs = false;
        for (JSONObject m : pair(uid, peer)) {
            mine |= m.getInt("from") == uid;
            theirs |= m.getInt("from") == peer;
        }
        return mine && theirs;
    }

    /** The pair's messages the caller has not cleared. */
    private static List<JSONObject> visible(BackendStub.Req r) throws Exception {
        int peer = peer(r);
        Long clearedTo = cleared.get(r.uid() + "_" + peer);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : pair(r.uid(), peer)) {
            if (clearedTo == null || m.getLong("msgid") > clearedTo) {
                out.add(m);
            }
        }
        return out;
    }

    /** The last count messages, as the caller sees them. */
    private static JSONObject msgs(List<JSONObject> list, int count, int uid) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = Math.max(0, list.size() - count); i < list.size(); i++) {
            out.put(view(list.get(i), uid));
        }
        return new JSONObject().put("msgs", out);
    }

    private static JSONObject view(JSONObject m, int uid) throws Exception {
        boolean sender = m.getInt("from") == uid;
        return new JSONObject()
                .put("peer_id", sender ? m.getInt("to") : m.getInt("from"))
                .put("msgid", m.getLong("msgid"))
                .put("seq_id", sender ? m.getLong("seq_id") : m.getLong("msgid"))
                .put("version_id", m.getLong("version_id"))
                .put("type", m.getInt("type"))
                .put("content", m.getString("content"))
                .put("create_time", m.getLong("create_time"))
                .put("status", 0)
                .put("has_read", m.getInt("has_read"))
                .put("is_sender", sender);
    }

    private static int peer(BackendStub.Req r) throws Exception {
        return Integer.parseInt(r.param("peer_id"));
    }

    private static String key(int a, int b) {
        return Math.min(a, b) + "_" + Math.max(a, b);
    }

    private static synchronized List<JSONObject> pair(int a, int b) {
        List<JSONObject> list = pairs.get(key(a, b));
        if (list == null) {
            list = java.util.Collections.synchronizedList(new ArrayList<JSONObject>());
            pairs.put(key(a, b), list);
        }
        return list;
    }
}
