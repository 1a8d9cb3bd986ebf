/*
 * Static entry points that open a web page activity, a topic creation screen, or a web dialog of a
 * given size.
 */
package com.ralmevia.queen.base;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.ralmevia.queen.topic.TopicNavigator;
import com.ralmevia.queen.topic.entity.TopicCreateParam;

public class PageLauncher {

    public static void openWebPage(Context context, String url, String title) {
        Intent intent = new Intent(context, QueenWebActivity.class);
        intent.putExtra("web_url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * Opens topic creation with the topic text as its tag.
     */
    public static void openCreateTopic(Context context, String topic, String label) {
        TopicCreateParam param = new TopicCreateParam();
        param.tag = topic;
        // content_type and isRegister are fixed for every call; only the tag comes from the
        // caller.
        param.content_type = 2;
        param.isRegister = false;
        TopicNavigator.startCreate(context, param);
    }

    public static void showWebDialog(@NonNull FragmentActivity activity, String url, int width,
        int height) {
        // width and height go straight into the dialog window's layout params, so the constants
        // ViewGroup.LayoutParams.MATCH_PARENT (-1) or WRAP_CONTENT (-2) work as well as pixel
        // sizes.
        QueenWebDialog.create(width, height, url)
            .show(activity.getSupportFragmentManager(), "SHOW_WEB_DIALOG");
    }


}
