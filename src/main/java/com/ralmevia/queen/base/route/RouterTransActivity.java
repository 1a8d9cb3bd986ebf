/*
 * Acts as a short-lived entry activity that forwards a launch intent and then finishes. When the
 * intent is marked as coming from a push, it parses the push JSON and reports a click event with
 * the push and user details. It then handles one of two cases. If the PUSH_TO_URL extra is
 * present, it opens that URL through UrlRouter and reports a startup event. Otherwise, for a
 * queen-scheme data URI, it opens home with that link when the user is logged in, or the login
 * page when not.
 */
package com.ralmevia.queen.base.route;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ralmevia.common.user.QueenUserManager;
import com.ralmevia.common.user.entity.UserInfoEntity;
import com.ralmevia.queen.R;
import com.ralmevia.queen.login.LoginNavigator;
import com.ralmevia.queen.manager.HomeNavigator;
import com.ralmevia.queen.push.entity.BasePushMsgEntity;
import com.ralmevia.queen.tracker_report.TrackerReporter;
import com.ralmevia.track.codegen.TrackBjBasicStartup;
import com.ralmevia.track.codegen.TrackBjPushClick;
import com.quavatro.ingkee.base.utils.log.AppLogger;

public class RouterTransActivity extends Activity {
    public static final String COME_FROM = "SHOW_TYPE";
    public static final int COME_DEFAULT = 0;
    public static final int COME_PUSH = 1;

    public static final String PUSH_JSON = "PUSH_JSON";

    public static final String PUSH_TO_URL = "PUSH_TO_URL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_push);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        ///////////////////////////////bj埋点 push开始///////////////////////////////
        try {
            // A missing extra reads as 0 (COME_DEFAULT), so only intents carrying COME_PUSH
            // trigger the push-click report.
            int fromType = intent.getIntExtra(COME_FROM, 0);
            if (fromType == COME_PUSH) {
                String jsonString = intent.getStringExtra(PUSH_JSON);
                // A parse failure is caught below, so a malformed payload skips the report but not
                // the routing that follows.
                BasePushMsgEntity entity = JSON.parseObject(jsonString, BasePushMsgEntity.class);
                if (entity != null) {
                    TrackBjPushClick trackBjPushClick = new TrackBjPushClick();
                    trackBjPushClick.recall_id = entity.getRecall_id();
                    trackBjPushClick.type = entity.getType();
                    // The URL is attached only when the push type is link.
                    if (TextUtils.equals("link", entity.getType())) {
                        trackBjPushClick.url = entity.url;
                    }
                    UserInfoEntity userInfo = QueenUserManager.getInstance().getUserInfo();
                    if (userInfo != null) {
                        trackBjPushClick.gender = String.valueOf(userInfo.gender);
                        trackBjPushClick.obj_uid = String.valueOf(userInfo.uid);
                    }
                    TrackerReporter.report(trackBjPushClick);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        ///////////////////////////////bj埋点 push结束///////////////////////////////

        boolean b = intent.hasExtra(PUSH_TO_URL);
        if (b) {
            String url = intent.getStringExtra(PUSH_TO_URL);
            if (TextUtils.isEmpty(url)) {
                finish();
                return;
            }

            UrlRouter.openUrl(this, url);

            ///////////////////////////////bj埋点 基础启动开始///////////////////////////////
            TrackBjBasicStartup trackBjBasicStartup = new TrackBjBasicStartup();
            trackBjBasicStartup.start_type = String.valueOf(2);
            TrackerReporter.report(trackBjBasicStartup);
            ///////////////////////////////bj埋点 基础启动结束///////////////////////////////
        } else if (intent.getData() != null) {

            Uri uri = intent.getData();

            String uriScheme = uri.getScheme();

            AppLogger.log(true,
                    "scheme_pass uri: " + intent.getData().toString() + " scheme: " + uriScheme);
            // Only the queen scheme is handled; any other scheme just finishes. When the user is
            // not logged in, the link is not passed to the login page.
            if (TextUtils.equals(uriScheme, RouterController.SCHEME_QUEEN)) {
                String temp = uri.toString();
                if (QueenUserManager.ins().isLogin()) {
                    HomeNavigator.openHomeWithScheme(this, temp);
                } else {
                    LoginNavigator.startLogin(this);
                }
            }
        }
        finish();
    }
}
