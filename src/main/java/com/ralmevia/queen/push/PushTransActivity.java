/*
 * Pass-through activity opened from a push. It reports a click event built from the PUSH_JSON
 * extra, then starts the activity whose class name is in PUSH_TO_WHERE, copies all extras to it,
 * and finishes itself. Tracking errors never block navigation. A missing or unloadable target
 * simply closes the screen.
 */
package com.ralmevia.queen.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ralmevia.common.user.QueenUserManager;
import com.ralmevia.queen.R;
import com.ralmevia.queen.push.entity.BasePushMsgEntity;
import com.ralmevia.queen.tracker_report.TrackerReporter;
import com.ralmevia.track.codegen.TrackBjBasicStartup;
import com.ralmevia.track.codegen.TrackBjPushClick;

public class PushTransActivity extends Activity {

    /**
     * Extra keys. PUSH_JSON, PUSH_SOURCE and PUSH_TO_WHERE are read here, and every extra, these
     * included, is forwarded to the target activity.
     */
    public static final String PUSH_MODEL = "PUSH_MODEL";

    public static final String PUSH_ROUTER = "PUSH_ROUTER";

    public static final String PUSH_TO_WHERE = "PUSH_TO_WHERE";

    public static final String PUSH_SOURCE = "PUSH_SOURCE";

    public static final String PUSH_JSON = "PUSH_JSON";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // Parse and report errors are caught and printed, so a malformed PUSH_JSON still reaches
        // the routing below.
        try {
            String push_json = intent.getStringExtra(PUSH_JSON);
            String push_source = intent.getStringExtra(PUSH_SOURCE);
            BasePushMsgEntity msg = JSON.parseObject(push_json, BasePushMsgEntity.class);
            if (msg != null) {
                TrackBjPushClick pushClick = new TrackBjPushClick();
                pushClick.recall_id = msg.getRecall_id();
                pushClick.type = msg.getType();
                // The url is recorded only for pushes whose type is "link".
                if (TextUtils.equals("link", msg.getType())) {
                    pushClick.url = msg.url;
                }
                pushClick.timestamp = String.valueOf(System.currentTimeMillis());
                pushClick.source = push_source;
                // Credits the click to the currently logged-in user, sending uid and gender as
                // strings.
                pushClick.obj_uid = String.valueOf(QueenUserManager.getInstance().getUid());
                pushClick.gender = String.valueOf(QueenUserManager.getInstance().getGender());
                TrackerReporter.report(pushClick);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        Bundle bundle = intent.getExtras();
        Intent newintent = null;
        String target = intent.getStringExtra(PUSH_TO_WHERE);

        if (TextUtils.isEmpty(target)) {
            finish();
            return;
        }

        try {
            // The target must be a fully qualified class name; if loading fails, newintent stays
            // null and the activity only finishes.
            Class<?> cls = Class.forName(target);
            newintent = new Intent(this, cls);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (newintent != null) {
            if (bundle != null) {
                newintent.putExtras(bundle);
            }
            startActivity(newintent);

            TrackBjBasicStartup trackBjBasicStartup = new TrackBjBasicStartup();
            // The startup event with start_type "2" is reported only when a target activity was
            // actually started.
            trackBjBasicStartup.start_type = String.valueOf(2);
            TrackerReporter.report(trackBjBasicStartup);
        }
        // Reached on every path after the null-intent and empty-target checks, so this screen
        // never stays on the back stack.
        finish();
    }

}
