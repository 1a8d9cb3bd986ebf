/*
 * Stand-in for the app's backend server, push part, on BackendStub: PUSH_REGISTER keeps the vendor
 * push tokens per uid and push type (a request without meta, the app's unregister, drops the uid's
 * tokens), LINK_TIME_GETCONFIG answers the long-connection hosts (the ConnStub address). Call
 * install() once before use.
 */
package com.ralmevia.stubserver;

import com.ralmevia.stubserver.conn.ConnStub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PushKeys {
    /** uid -> push_type (2 JPush, 3 Mi, 8 Huawei, 10 vivo) -> token. */
    public static final Map<Integer, Map<Integer, String>> tokens = new ConcurrentHashMap<>();

    public static synchronized void install() {
        BackendStub.on("LINK_TIME_GETCONFIG", r -> new JSONObject().put("uaip", new JSONArray().put(ConnStub.address())));
        BackendStub.on("PUSH_REGISTER", r -> {
            JSONObject body = r.json();
            int uid = body.optInt("id");
            if (uid <= 0) {
                throw new BackendStub.Fail(1, "not logged in");
            }
            JSONArray meta = body.optJSONArray("meta");
            if (meta == null) {
                tokens.remove(uid);
                return null;
            }
            Map<Integer, String> user = tokens.computeIfAbsent(uid, k -> new ConcurrentHashMap<>());
            for (int i = 0; i < meta.length(); i++) {
                JSONObject m = meta.getJSONObject(i);
                user.put(m.getInt("push_type"), m.getString("token"));
            }
            return null;
        });
    }
}
