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
        manager.setEnv(ServiceInfoManager.Environment.TestEnv);
        manager.refresh();
        for (int i = 0; i < 50 && manager.getUrl("USER_INFO_GET").startsWith("http://old"); i++) {
            Thread.sleep(100);
        }
        assertTrue(manager.getUrl("USER_INFO_GET").startsWith("http://127.0.0.1:"));
        assertEquals("http://old.example/o", manager.getUrl("OLD_ONLY"));
        assertTrue(manager.isSwitch(true, "old_switch"));
        assertFalse(manager.isSwitch(false, "old_switch"));
        assertEquals("stub", manager.getLogId());
        assertTrue(cache.get().contains("OLD_ONLY") && cache.get().contains("stub-1"));
    }

    private static JSONObject server(String key, String url) throws Exception {
        return new JSONObject().put("key", key).put("url", url);
    }
}
