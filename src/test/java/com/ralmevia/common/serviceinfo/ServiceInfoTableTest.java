/*
 * Robolectric tests of ServiceInfoManager and ServiceInfoStore, which resolve service keys to URLs
 * and switches from a table kept as a JSON string in a PreferenceStore. The tests use the shared
 * manager singleton, so each one may change its environment and cache. The @After method restarts
 * BackendStub and selects PublicEnv again, so the next test starts from the same table. One test
 * checks lookups and environment switching, one checks the built-in tables with no cache, and one
 * seeds a cache and checks how a refresh merges the server table into it.
 */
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

/** The service-URL table: cached table over the built-in asset, every key built in, refresh merges, unknown keys. */
@RunWith(RobolectricTestRunner.class)
public class ServiceInfoTableTest {
    /**
     * This is the app-wide singleton, not a fresh instance, so state left by the app's own start
     * is visible here.
     */
    private final ServiceInfoManager manager = ServiceInfoManager.getInstance();

    @After
    public void backToStubTable() throws Exception {
        BackendStub.start(RuntimeEnvironment.getApplication());
        manager.setEnv(ServiceInfoManager.Environment.PublicEnv);
    }

    @Test
    public void cachedTableWinsOverAssetAndUnknownKeysAreEmpty() {
        // The running table points USER_INFO_GET at the loopback host rather than at the built-in
        // hosts checked in the next test, which shows the cached table is the one being read.
        assertTrue(manager.getUrl("USER_INFO_GET").startsWith("http://127.0.0.1:"));
        // Unknown keys give the empty string, not null, and isSwitch answers false for an unknown
        // name even when it is passed true.
        assertEquals("", manager.getUrl("NO_SUCH_KEY"));
        assertFalse(manager.isSwitch(true, "NO_SUCH_SWITCH"));
        // a cached table that can't be read answers as an empty one
        ServiceInfoStore unreadable = new ServiceInfoStore(PreferenceStore.ofString("service-info-unreadable", "{"));
        // The value "{" is not valid JSON, and both lookups return empty strings instead of
        // throwing.
        assertEquals("", unreadable.getUrl("USER_INFO_GET"));
        assertEquals("", unreadable.getMd5());

        // leaving an environment wipes its cached table (the stand-in's, written at the app's start)
        manager.setEnv(ServiceInfoManager.Environment.TestEnv);
        // The public environment's pref must be empty after the switch to TestEnv; the message is
        // shown only when it is not.
        assertTrue("public table still cached", PreferenceStore.ofString("service-info-cache-public-env-s", "").get().isEmpty());
    }

    /** Every service key the code resolves (requests' ParamBuilder.Config keys, getUrl calls, Flutter HttpClient). */
    private static final String[] KEYS_THE_CODE_USES = (
            "ACTIVITY_BANNER APP_UPGRADE_INFO BELIKED_ACTION BELIKED_LIST BREAKICE_H5 CHAT_ASSISTANT_TABS "
            + "CHAT_CONTACT_ENABLE CHAT_CONTACT_LIST CHAT_CONTACT_STATUS CHAT_GIF_WALL CHAT_GIF_WALL_TABS "
            + "CHAT_HI CHAT_MESSAGE_AFTER CHAT_MESSAGE_CLEAR CHAT_MESSAGE_HISTORY CHAT_MESSAGE_LIST "
            + "CHAT_MESSAGE_READ CHAT_MESSAGE_SEND CHAT_RELEASE_MATCH CHAT_SEND_SWITCH CHAT_USER_CARD "
            + "COMMON_WINDOW COMMON_WINDOW_POPUP_NOTIFY CONFIG_APP_THEME CONFIG_INTEGRITY_GUIDE CONFIG_OPTION "
            + "CONFIG_OUT_OF_TIMES CONFIG_SWIPE_FQ CONFIG_SWITCH FEEDBACK_H5 GET_TABS IMAGE IMAGE_SCALE "
            + "LETTER_DEL LETTER_DETAIL LETTER_LIST LETTER_READ LETTER_SETTING LETTER_SETTING_SEARCH "
            + "LIKE_IAP_STATUS LIKE_ME_ENTER LIKE_ME_LIST LINK_TIME_GETCONFIG LOGIN_CHECK_REGISTERED "
            + "LOGIN_OAUTH LOGIN_PASSWORD LOGIN_PASSWORD_UPDATE LOGIN_SMS_CODE LOGIN_VERIFY_CODE "
            + "LOG_NETWORK_CHECK LYRIC_ADD LYRIC_LIST LYRIC_NAV MATCH_COMMON_LIST MATCH_COURTSHIP "
            + "MATCH_COURTSHIP_DETAIL MATCH_DELAY MATCH_INFO MATCH_LIST MATCH_READ MATCH_RELEASE "
            + "MEDUSA_BASE_FLASH_PAGE MEDUSA_USER_CHECKSESSION ME_LIKE_LIST ME_LIKE_READ NEWCOMMER_GUIDE_H5 "
            + "PICK_CARD_ADD PICK_CARD_LIST PICK_CARD_PRIVILEGE PICK_CARD_REFRESH PICK_CARD_REVOKE "
            + "PICK_SHARE_CONFIG PUSH_REGISTER REC_LIST REPORT_ADD SERVICEINFO SHARE_CALLBACK SHARE_INFO "
            + "TOPIC_ACTIVITY_LIST TOPIC_ACTIVITY_PAGE TOPIC_CHECK_VOICE_TOPIC TOPIC_CREATE TOPIC_DELETE "
            + "TOPIC_GUIDE_IGNORE TOPIC_HOME_BANNER TOPIC_LIKE TOPIC_LIKE_LIST TOPIC_LIMIT TOPIC_MYLIST "
            + "TOPIC_NO_INTEREST TOPIC_OTHERS_LIST TOPIC_POPUP TOPIC_QUERY TOPIC_REC_LIST TOPIC_REPLY "
            + "TOPIC_REPLY_LIST TOPIC_USER_EXAMPLE TOPIC_VISIT_COUNT TRACK_REPORT UPLOAD_URL USER_ACTION "
            + "USER_BALANCE USER_CREATE_TOPIC_LIST USER_INFO_ADD USER_INFO_GET USER_INFO_INTEGRITY "
            + "USER_INFO_QUERY USER_INFO_UPDATE USER_LOC_REPORT USER_SETTING USER_SETTING_UPDATE "
            + "USER_VERIFY_FACE VOICE_DOWNLOAD").split(" ");

    /**
     * Every listed key must lie under the public host in the PublicEnv table and under the debug
     * host in the TestEnv table, so a key added to KEYS_THE_CODE_USES has to be added to both
     * built-in tables.
     */
    @Test
    public void builtInTablesHoldEveryKeyTheCodeUsesWithNoCache() {
        // Each built-in table is read by a store of its own: a refresh still answering (the app's start
        // refresh) writes into the manager's running store, whichever environment it has then.
        ServiceInfoStore publicTable = builtInTable(ServiceInfoManager.Environment.PublicEnv);
        for (String key : KEYS_THE_CODE_USES) {
            // The key is the failure message, so a missing entry is named in the report; an absent
            // key reads as "" and fails startsWith.
            assertTrue(key, publicTable.getUrl(key).startsWith("http://service.service-host.example/"));
        }
        ServiceInfoStore testTable = builtInTable(ServiceInfoManager.Environment.TestEnv);
        for (String key : KEYS_THE_CODE_USES) {
            assertTrue(key, testTable.getUrl(key).startsWith("http://debug.service-host.example/"));
        }
    }

    private static ServiceInfoStore builtInTable(ServiceInfoManager.Environment env) {
        // The built-in table is passed as the pref's default, the same way "{" is for the
        // unreadable store, so with nothing stored under service-info-no-cache the store reads the
        // built-in table.
        return new ServiceInfoStore(PreferenceStore.ofString("service-info-no-cache", env.getBuiltInServiceInfoConfig()));
    }

    @Test
    public void refreshMergesServerTableIntoCache() throws Exception {
        // The URL is read while PublicEnv is still active, so the seeded cache carries the same
        // SERVICEINFO URL as the running table.
        String serviceInfoUrl = manager.getUrl("SERVICEINFO");
        PreferenceStore.StringPref cache = PreferenceStore.ofString("service-info-cache-test-env-s", "");
        // The TestEnv cache is seeded with md5 "old", logId old-log, a USER_INFO_GET entry the
        // server will replace, an OLD_ONLY entry only the cache has, and old_switch with switch 1
        // and default 0.
        cache.set(new JSONObject().put("md5", "old").put("logId", "old-log")
                .put("servers", new JSONArray().put(server("SERVICEINFO", serviceInfoUrl))
                        .put(server("USER_INFO_GET", "http://old.example/u")).put(server("OLD_ONLY", "http://old.example/o")))
                .put("switchs", new JSONArray().put(new JSONObject().put("name", "old_switch").put("switch", 1).put("default", 0)))
                .toString());
        // A new logId on the stub marks which refresh answer has been taken; the finally block
        // restores "stub".
        BackendStub.logId = "log-1";
        try {
            // Switching to TestEnv makes the seeded cache the running table, and refreshUntil then
            // waits until the manager reports log-1.
            manager.setEnv(ServiceInfoManager.Environment.TestEnv);
            refreshUntil(() -> manager.getLogId().equals("log-1"));
            // After the merge, server entries replace cached ones (USER_INFO_GET is now on the
            // loopback host), while keys that only the cache held, such as OLD_ONLY, stay.
            assertTrue(manager.getUrl("USER_INFO_GET").startsWith("http://127.0.0.1:"));
            assertEquals("http://old.example/o", manager.getUrl("OLD_ONLY"));
            // old_switch came only from the cache, with switch 1 and default 0; isSwitch(true,
            // ...) gives true and isSwitch(false, ...) gives false.
            assertTrue(manager.isSwitch(true, "old_switch"));
            assertFalse(manager.isSwitch(false, "old_switch"));
            assertEquals("log-1", manager.getLogId());
            // The merged table is written back to the TestEnv pref, holding both the kept OLD_ONLY
            // entry and the new logId.
            assertTrue(cache.get().contains("OLD_ONLY") && cache.get().contains("log-1"));

            // A changed table comes with another md5, so the next refresh takes it.
            BackendStub.logId = "log-2";
            // new_switch is appended here and the finally block removes index 0, so the stub's
            // switch list must start empty for the test to leave it as it found it.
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
        // The loop checks up to 50 times, 100 ms apart, and calls refresh only on rounds 0, 10,
        // 20, 30 and 40. On timeout it returns silently, leaving failure to the assertions that
        // follow.
        for (int i = 0; i < 50 && !done.call(); i++) {
            if (i % 10 == 0) {
                manager.refresh();
            }
            Thread.sleep(100);
        }
    }

    private static JSONObject server(String key, String url) throws Exception {
        // Builds one servers entry in the key and url shape that the seeded cache uses.
        return new JSONObject().put("key", key).put("url", url);
    }
}
