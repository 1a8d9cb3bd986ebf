/*
 * Stand-in for the app's backend server, topic and song part: the TOPIC_*, LYRIC_* and REPORT_ADD
 * keys on BackendStub. Topics are stored with their voices; the recommendation list leaves out the
 * caller's own, seen and reported topics; likes and dislikes count against a daily visit limit;
 * a like opens a chat pair; replies, reports, creation with a word filter, lyrics, song
 * submissions, the detail lists, a user's created topics, a new user's example topics and guide skips
 * are kept in memory; the question page's samples are other users' questions.
 * Call install() once before use.
 */
package com.ralmevia.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class TopicKeys {
    /** Likes and dislikes a user may give per day. */
    public static int dailyLimit = 20;
    /** Length bounds of a text question (TOPIC_LIMIT). */
    public static int createMin = 10;
    public static int createMax = 120;
    /** Topics by id: {topic_id, uid, content_type, content, content_v2, activity_id, activity_label, create_time, reply_num}. */
    public static final Map<Long, JSONObject> topics = new ConcurrentHashMap<>();
    /** Topic ids each user has liked, disliked or reported. */
    public static final Map<Integer, Set<Long>> seen = new ConcurrentHashMap<>();
    /** Visits per "uid_day". */
    public static final Map<String, Integer> visits = new ConcurrentHashMap<>();
    /** Likes and replies per topic id, oldest first. */
    public static final Map<Long, List<JSONObject>> likes = new ConcurrentHashMap<>();
    public static final Map<Long, List<JSONObject>> replies = new ConcurrentHashMap<>();
    public static final List<JSONObject> reports = new ArrayList<>();
    /** Lyrics by id {id, title, song_name, singer, first_part, second_part, category_id}, categories, and submitted songs awaiting review. */
    public static final Map<Long, JSONObject> lyrics = new ConcurrentHashMap<>();
    public static final JSONArray categories = new JSONArray();
    public static final List<JSONObject> songSubmissions = new ArrayList<>();
    public static final Set<String> sensitiveWords = ConcurrentHashMap.newKeySet();
    /** Users who skipped the registration topic guide. */
    public static final Set<Integer> guideIgnored = ConcurrentHashMap.newKeySet();
    /** Next lyric offered to each user by the "change" button. */
    private static final Map<Integer, Integer> lyricCursor = new ConcurrentHashMap<>();
    private static final AtomicLong ids = new AtomicLong(5000);

    public static synchronized void install() {
        BackendStub.on("TOPIC_REC_LIST", r -> {
            JSONArray list = new JSONArray();
            Set<Long> mine = seenBy(r.uid());
            for (JSONObject t : sorted()) {
                if (t.getInt("uid") != r.uid() && !mine.contains(t.getLong("topic_id")) && list.length() < 10) {
                    list.put(new JSONObject().put("topic_info", topicInfo(t)).put("user_info", user(t.getInt("uid")))
                            .put("update_time", t.getLong("create_time")).put("score_id", t.getLong("topic_id")).put("has_read", 0));
                }
            }
            return data(new JSONObject().put("list", list));
        });
        BackendStub.on("TOPIC_VISIT_COUNT", r -> data(new JSONObject().put("count", left(r.uid()))));
        BackendStub.on("TOPIC_POPUP", r -> data(new JSONObject().put("visit_count", left(r.uid()))));
        BackendStub.on("TOPIC_LIKE", r -> {
            JSONObject t = topic(r.param("topic_id"));
            visit(r.uid(), t);
            likes.computeIfAbsent(t.getLong("topic_id"), k -> new ArrayList<>())
                    .add(new JSONObject().put("uid", r.uid()).put("create_time", now()));
            int a = r.uid(), b = t.getInt("uid");
            ChatKeys.pairs.computeIfAbsent(Math.min(a, b) + "_" + Math.max(a, b),
                    k -> java.util.Collections.synchronizedList(new ArrayList<JSONObject>()));
            return data(new JSONObject().put("visit_count", left(r.uid())));
        });
        BackendStub.on("TOPIC_NO_INTEREST", r -> {
            visit(r.uid(), topic(r.param("topic_id")));
            return data(new JSONObject().put("visit_count", left(r.uid())));
        });
        BackendStub.on("TOPIC_REPLY", r -> {
            JSONObject t = topic(r.param("topic_id"));
            JSONObject body = r.json();
            JSONObject reply = new JSONObject().put("reply_id", ids.getAndIncrement()).put("uid", r.uid())
                    .put("content", body.optJSONObject("content") == null ? new JSONObject() : body.getJSONObject("content"))
                    .put("content_type", body.optInt("content_type")).put("create_time", now());
            List<JSONObject> list = replies.computeIfAbsent(t.getLong("topic_id"), k -> new ArrayList<>());
            list.add(reply);
            t.put("reply_num", list.size());
            seenBy(r.uid()).add(t.getLong("topic_id"));
            return data(new JSONObject().put("visit_count", left(r.uid())).put("first", list.size() == 1));
        });
        BackendStub.on("TOPIC_CREATE", r -> {
            JSONObject body = r.json();
            String label = body.optString("activity_label", "");
            for (String word : sensitiveWords) {
                if (!word.isEmpty() && (label.contains(word) || body.optString("content", "").contains(word))) {
                    throw new BackendStub.Fail(1, "sensitive word");
                }
            }
            boolean firstVoice = true;
            for (JSONObject t : topics.values()) {
                firstVoice &= !(t.getInt("uid") == r.uid() && t.getInt("content_type") > 0);
            }
            JSONObject v2 = body.optJSONObject("content_v2");
            long id = ids.getAndIncrement();
            JSONObject t = new JSONObject().put("topic_id", id).put("uid", r.uid()).put("content_type", body.optInt("content_type"))
                    .put("content", body.optString("content", "")).put("activity_id", body.optLong("activity_id"))
                    .put("activity_label", label).put("create_time", now()).put("reply_num", 0);
            if (v2 != null) {
                JSONObject content = new JSONObject().put("voice_url", v2.optString("voice_url")).put("duration", v2.optInt("duration"));
                JSONObject lyric = lyrics.get(v2.optLong("lyric_id"));
                if (lyric != null) {
                    content.put("lyric", lyric);
                }
                t.put("content_v2", content);
            }
            topics.put(id, t);
            JSONObject info = topicInfo(t).put("first_voice_topic_flag", firstVoice && t.getInt("content_type") > 0 ? 1 : 0);
            return data(new JSONObject().put("topic_info", info));
        });
        BackendStub.on("TOPIC_LIMIT", r -> data(new JSONObject().put("create_min", createMin).put("create_max", createMax)));
        // Samples for the question page: other users' newest text questions.
        BackendStub.on("TOPIC_OTHERS_LIST", r -> {
            JSONArray texts = new JSONArray();
            for (JSONObject t : sorted()) {
                if (t.getInt("uid") != r.uid() && t.getInt("content_type") == 0 && texts.length() < 3) {
                    texts.put(t.getString("content"));
                }
            }
            return data(new JSONObject().put("texts", texts).put("url", ""));
        });
        BackendStub.on("TOPIC_USER_EXAMPLE", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject t : sorted()) {
                if (t.getInt("uid") != r.uid() && t.getInt("content_type") > 0 && list.length() < 3) {
                    list.put(new JSONObject().put("topic_info", topicInfo(t)).put("user_info", user(t.getInt("uid"))));
                }
            }
            return new JSONObject().put("list", list);
        });
        BackendStub.on("TOPIC_GUIDE_IGNORE", r -> {
            guideIgnored.add(r.uid());
            return null;
        });
        BackendStub.on("TOPIC_HOME_BANNER", r -> new JSONObject().put("data", new JSONArray()).put("more_label_switch", 0));
        BackendStub.on("TOPIC_QUERY", r -> {
            JSONObject t = topic(r.param("topic_id"));
            return data(new JSONObject().put("topic_info", topicInfo(t)).put("user_info", user(t.getInt("uid"))));
        });
        BackendStub.on("TOPIC_DELETE", r -> {
            JSONObject t = topic(r.param("topic_id"));
            if (t.getInt("uid") != r.uid()) {
                throw new BackendStub.Fail(1, "not your topic");
            }
            topics.remove(t.getLong("topic_id"));
            return null;
        });
        BackendStub.on("TOPIC_MYLIST", r -> createdList(r, r.uid()));
        // The user home page's topic list: the topics of the page's user (peer_id), else the caller's own.
        BackendStub.on("USER_CREATE_TOPIC_LIST", r -> createdList(r, parse(r.param("peer_id")) > 0 ? (int) parse(r.param("peer_id")) : r.uid()));
        BackendStub.on("TOPIC_LIKE_LIST", r -> {
            List<JSONObject> all = likes.getOrDefault(topic(r.param("topic_id")).getLong("topic_id"), new ArrayList<JSONObject>());
            int offset = (int) parse(r.param("offset"));
            int count = (int) parse(r.param("count"));
            JSONArray list = new JSONArray();
            for (int i = all.size() - 1 - offset; i >= 0 && list.length() < count; i--) {
                list.put(new JSONObject().put("user_info", user(all.get(i).getInt("uid"))).put("create_time", all.get(i).getLong("create_time")));
            }
            return data(new JSONObject().put("list", list).put("all_count", all.size()).put("is_last_page", offset + list.length() >= all.size() ? 1 : 0));
        });
        BackendStub.on("TOPIC_REPLY_LIST", r -> {
            List<JSONObject> all = replies.getOrDefault(topic(r.param("topic_id")).getLong("topic_id"), new ArrayList<JSONObject>());
            long last = parse(r.param("last_reply_id"));
            int count = (int) parse(r.param("count"));
            JSONArray list = new JSONArray();
            boolean more = false;
            for (int i = all.size() - 1; i >= 0; i--) {
                JSONObject reply = all.get(i);
                if (last > 0 && reply.getLong("reply_id") >= last) {
                    continue;
                }
                if (list.length() == count) {
                    more = true;
                    break;
                }
                list.put(new JSONObject().put("user_info", user(reply.getInt("uid"))).put("reply_info", reply));
            }
            return data(new JSONObject().put("list", list).put("all_count", all.size()).put("is_last_page", more ? 0 : 1));
        });
        BackendStub.on("REPORT_ADD", r -> {
            JSONObject body = r.json();
            synchronized (reports) {
                reports.add(new JSONObject().put("uid", r.uid()).put("reported_id", body.optInt("reported_id"))
                        .put("type", body.optInt("type")).put("reason", body.optString("reason")).put("topic_id", body.optLong("topic_id")));
            }
            if (body.optLong("topic_id") > 0) {
                seenBy(r.uid()).add(body.optLong("topic_id"));
            }
            return null;
        });
        BackendStub.on("LYRIC_LIST", r -> {
            long lyricId = parse(r.param("lyric_id"));
            long category = parse(r.param("category_id"));
            int count = Math.max(1, (int) parse(r.param("count")));
            List<JSONObject> pool = new ArrayList<>();
            for (JSONObject l : lyrics.values()) {
                if ((lyricId <= 0 || l.getLong("id") == lyricId) && (category <= 0 || l.optLong("category_id") == category)) {
                    pool.add(l);
                }
            }
            pool.sort((a, b) -> Long.compare(a.optLong("id"), b.optLong("id")));
            JSONArray out = new JSONArray();
            int start = lyricId > 0 || count > 1 ? 0 : lyricCursor.merge(r.uid(), 1, Integer::sum) - 1;
            for (int i = 0; i < pool.size() && out.length() < count; i++) {
                out.put(pool.get((start + i) % pool.size()));
            }
            return new JSONObject().put("data", out);
        });
        BackendStub.on("LYRIC_NAV", r -> {
            boolean hot = parse(r.param("hot")) > 0;
            JSONArray out = new JSONArray();
            for (int i = 0; i < categories.length(); i++) {
                if (!hot || categories.getJSONObject(i).optInt("hot") == 1) {
                    out.put(categories.getJSONObject(i));
                }
            }
            return data(new JSONObject().put("category", out));
        });
        BackendStub.on("LYRIC_ADD", r -> {
            JSONObject body = r.json();
            if (body.optString("singer").isEmpty() || body.optString("song_name").isEmpty() || body.optString("first_part").isEmpty()) {
                throw new BackendStub.Fail(1, "歌曲信息不完整");
            }
            synchronized (songSubmissions) {
                songSubmissions.add(body.put("uid", r.uid()).put("status", "pending"));
            }
            return null;
        });
        if (categories.length() == 0) {
            try {
                categories.put(new JSONObject().put("id", 1).put("label", "流行").put("color", "#FF7A8A").put("hot", 1));
                categories.put(new JSONObject().put("id", 2).put("label", "民谣").put("color", "#5BC0EB").put("hot", 1));
                categories.put(new JSONObject().put("id", 3).put("label", "经典").put("color", "#9B8AFB").put("hot", 0));
                addLyric(1, "橘子汽水街", "林一舟", "橘子汽水冒着泡", "街角的风在奔跑");
                addLyric(2, "石板路上的猫", "苏禾", "石板路上有只猫", "它数着黄昏的灯");
                addLyric(3, "窗台上的纸船", "白小桥", "窗台上的纸船", "等一场不来的雨");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Adds a lyric to the store; returns it. */
    public static JSONObject addLyric(long categoryId, String songName, String singer, String firstPart, String secondPart) throws Exception {
        long id = ids.getAndIncrement();
        JSONObject lyric = new JSONObject().put("id", id).put("title", "").put("song_name", songName).put("singer", singer)
                .put("first_part", firstPart).put("second_part", secondPart).put("category_id", categoryId);
        lyrics.put(id, lyric);
        return lyric;
    }

    /** Stores a topic of uid (tests and seeding); content_type 0 text, 1 voice, 2 sing. */
    public static JSONObject addTopic(int uid, int contentType, String content, String voiceUrl, int duration, long lyricId) throws Exception {
        long id = ids.getAndIncrement();
        JSONObject t = new JSONObject().put("topic_id", id).put("uid", uid).put("content_type", contentType).put("content", content)
                .put("activity_id", 0).put("activity_label", "").put("create_time", now()).put("reply_num", 0);
        if (contentType > 0) {
            JSONObject v2 = new JSONObject().put("voice_url", voiceUrl).put("duration", duration);
            if (lyrics.containsKey(lyricId)) {
                v2.put("lyric", lyrics.get(lyricId));
            }
            t.put("content_v2", v2);
        }
        topics.put(id, t);
        return t;
    }

    /** One page of owner's topics, newest first, before last_topic_id (20 when no count is sent). */
    private static JSONObject createdList(BackendStub.Req r, int owner) throws Exception {
        long last = parse(r.param("last_topic_id"));
        int count = r.param("count") == null ? 20 : (int) parse(r.param("count"));
        JSONArray list = new JSONArray();
        int all = 0, allReplies = 0;
        boolean more = false;
        for (JSONObject t : sorted()) {
            if (t.getInt("uid") != owner) {
                continue;
            }
            all++;
            allReplies += t.optInt("reply_num");
            if (last <= 0 || t.getLong("topic_id") < last) {
                if (list.length() < count) {
                    list.put(topicInfo(t));
                } else {
                    more = true;
                }
            }
        }
        return data(new JSONObject().put("list", list).put("all_count", all).put("all_reply_count", allReplies).put("is_last_page", more ? 0 : 1));
    }

    private static JSONObject data(JSONObject data) throws Exception {
        return new JSONObject().put("data", data);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static long parse(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static List<JSONObject> sorted() {
        List<JSONObject> list = new ArrayList<>(topics.values());
        list.sort((a, b) -> Long.compare(b.optLong("topic_id"), a.optLong("topic_id")));
        return list;
    }

    private static Set<Long> seenBy(int uid) {
        return seen.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet());
    }

    private static JSONObject topic(String id) throws Exception {
        JSONObject t = topics.get(parse(id));
        if (t == null) {
            throw new BackendStub.Fail(1, "topic not found");
        }
        return t;
    }

    private static String today(int uid) {
        return uid + "_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    private static int left(int uid) {
        return Math.max(0, dailyLimit - visits.getOrDefault(today(uid), 0));
    }

    /** Counts a like/dislike against the daily limit; past it the request fails. */
    private static void visit(int uid, JSONObject t) throws Exception {
        if (left(uid) <= 0) {
            JSONObject action = new JSONObject().put("action_type", 1).put("content", "说说听完啦，自己也来说一句吧").put("source", "limit");
            throw new BackendStub.Fail(541, "今日说说已听完，明天再来吧", data(new JSONObject().put("visit_count", 0).put("oper_action", action)));
        }
        visits.merge(today(uid), 1, Integer::sum);
        seenBy(uid).add(t.getLong("topic_id"));
    }

    private static JSONObject topicInfo(JSONObject t) throws Exception {
        JSONObject info = new JSONObject(t.toString());
        info.remove("uid");
        return info;
    }

    private static JSONObject user(int uid) throws Exception {
        JSONObject u = BackendStub.users.get(uid);
        return u != null ? u : new JSONObject().put("uid", uid);
    }
}
