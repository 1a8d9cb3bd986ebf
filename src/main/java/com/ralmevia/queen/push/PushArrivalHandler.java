/*
 * Handles one arrived push: command pushes are executed and stop there; any other push is reported
 * as an arrival event, posted as a JSON event to in-app listeners while a page is visible, used to
 * update the badge, and shown as a notification only when no page is visible.
 */
package com.ralmevia.queen.push;

import android.text.TextUtils;

import com.ralmevia.common.user.QueenUserManager;
import com.ralmevia.queen.event.JsonEventDispatcher;
import com.ralmevia.queen.push.entity.BasePushMsgEntity;
import com.ralmevia.queen.tracker_report.TrackerReporter;
import com.ralmevia.track.codegen.TrackBjPushArrive;
import com.quavatro.inke.base.track.SessionManager;
import com.quavatro.ingkee.base.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PushArrivalHandler {
    public static void handleArrival(BasePushMsgEntity entity, String json, String source){
        // 命令推送（如上传日志）只执行命令，不展示
        if (entity != null && PushCommandHandler.handleCommand(entity.cmd, entity.ext)) {
            return;
        }
        if (entity != null) {
            // Tracking happens only after the command check, so command pushes are never reported;
            // the URL is filled in only for link pushes.
            TrackBjPushArrive push_arrive = new TrackBjPushArrive();
            push_arrive.recall_id = entity.getRecall_id();
            push_arrive.type = entity.getType();
            if(TextUtils.equals("link",entity.getType())){
                push_arrive.url = entity.url;
            }
            push_arrive.timestamp = String.valueOf(System.currentTimeMillis());
            push_arrive.source = source;
            push_arrive.obj_uid = String.valueOf(QueenUserManager.getInstance().getUid());
            TrackerReporter.report(push_arrive);
        }
        //正在使用APP时会推送过来
        if(SessionManager.hasVisiblePage()){
            try {
                // A malformed payload is only logged; the badge and notification steps below still
                // run.
                JSONObject j = new JSONObject(json);
                String type = j.optString("type");
                JsonEventDispatcher.getInstance().postEvent(type,j);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if(entity != null)
            PushBadgeManager.getInstance().updateBadge(entity.getBadge());

        //展示推送只负责处理不在APP使用时收到的推送逻辑
        if (entity != null && !SessionManager.hasVisiblePage() && !TextUtils.equals("tips", entity.getType())){
            PushNotifier.getInstance().showPush(PushNotifier.MODE_SHOW,AppUtils.getAppContext(), json, entity, source);
        }
    }
}
