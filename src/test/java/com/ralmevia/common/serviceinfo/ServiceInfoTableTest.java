package com.ralmevia.common.serviceinfo;

import com.quavatro.ingkee.base.utils.preference.PreferenceStore;
import com.ralmevia.stubserver.BackendStub;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A4: the service-URL table: cached table over the built-in asset, refresh merges, unknown keys. */
@RunWith(RobolectricTestRunner.class)
public class ServiceInfoTableTest {
    private final ServiceInfoManager manager = ServiceInfoManager.getInstance();

    @After
    public void backToStubTable() throws Exception {
        BackendStub.start(RuntimeEnvironment.getApplication());
        manager.setEnv(ServiceInfoManager.Environment.PublicEnv);
    }

    @Test
    public void cachedTableWinsOverAssetAndUnknownKeysAreEmpty() {
        assertTrue(manager.getUrl("USER_INFO_GET").startsWith("http://127.0.0.1:"));
        assertEquals("", manager.getUrl("NO_SUCH_KEY"));
        assertFalse(manager.isSwitch(true, "NO_SUCH_SWITCH"));

        manager.setEnv(ServiceInfoManager.Environment.TestEnv);
        assertEquals("http://debug.service-host.example/api/user/info/get", manager.getUrl("USER_INFO_GET"));
    }

    @Test
    public void refreshMergesServerTableIntoCache() throws Exception {
        String serviceInfoUrl = manager.getUrl("SERVICEINFO");
        PreferenceStore.StringPref cache = PreferenceStore.ofString("service-info-cache-test-env-s", "");
        cache.set(new JSONObject().put("md5", "old").put("logId", "old-log")
                .put("servers", new JSONArray().put(server("SERVICEINFO", serviceInfoUrl))
                        .put(server("USER_INFO_GET", "http://old.example/u")).put(server("OLD_ONLY", "http://old.example/o")))
                .put("switchs", new JSONArray().put(new JSONObject().put("name", "old_switch").put("switch", 1).put("default", 0)))
                .toString());
        BackendStub.logId = "log-1";
        try {
            manager.setEnv(ServiceInfoManager.Environment.TestEnv);
            refreshUntil(() -> manager.getLogId().equals("log-1"));
            assertTrue(manager.getUrl("USER_INFO_GET").startsWith("http://127.0.0.1:"));
            assertEquals("http://old.example/o", manager.getUrl("OLD_ONLY"));
            assertTrue(manager.isSwitch(true, "old_switch"));
            assertFalse(manager.isSwitch(false, "old_switch"));
            assertEquals("log-1", manager.getLogId());
            assertTrue(cache.get().contains("OLD_ONLY") && cache.get().contains("log-1"));

            // A changed table comes with another md5, so the next refresh takes it.
            BackendStub.logId = "log-2";
            BackendStub.switches.put(new JSONObject().put("name", "new_switch").put("switch", 1).put("default", 0));
            refreshUntil(() -> manager.getLogId().equals("log-2"));
            assertEquals("log-2", manager.getLogId());
            assertTrue(manager.isSwitch(true, "new_switch"));
        } finally {
            BackendStub.logId = "stub";
            BackendStub.switches.remove(0);
        }
    }

    /** Refreshes until the table is taken (a refresh the app started before may answer in between). */
    private void refreshUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 50 && !done.call(); i++) {
            if (i % 10 == 0) {
                manager.refresh();
            }
            Thread.sleep(100);
        }
    }

    private static JSONObject server(String key, String url) throws Exception {
        return new JSONObject().put("key", key).put("url", url);
    }
}
