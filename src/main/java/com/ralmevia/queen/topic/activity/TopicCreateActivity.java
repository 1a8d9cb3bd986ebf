/*
 * Shows the create-topic screen. It reads a TopicCreateParam from the Intent, picks the
 * text-question fragment or the recording fragment by content type, sets a matching bar title and
 * puts the fragment in the container. The bar's action button goes to whichever fragment was
 * chosen: it starts recording in the sing fragment and sends the topic in the normal one.
 */
package com.ralmevia.queen.topic.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralmevia.queen.R;
import com.ralmevia.queen.base.BaseActivity;
import com.ralmevia.queen.topic.entity.TopicCreateParam;
import com.ralmevia.queen.topic.fragment.TopicCreateNormalFragment;
import com.ralmevia.queen.topic.fragment.TopicCreateSingFragment;

/**
 * Create-topic page: a text question (content type 0) or a voice/sing recording (1, 2; -1 picks sing).
 */
public class TopicCreateActivity extends BaseActivity implements View.OnClickListener {
    public static final String PARAM_KEY = "TOPIC_CREATE_PARAM";

    public int pageFrom;
    private TopicCreateParam param;
    private Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_create_layout);
        param = (TopicCreateParam) getIntent().getSerializableExtra(PARAM_KEY);
        // Without a param, the content type defaults to -1, which falls through to the sing branch
        // below.
        if (param == null) {
            param = new TopicCreateParam();
            param.content_type = -1;
        }
        pageFrom = param.from;
        // A null tag becomes empty, so the last-but-one flag passed to the sing fragment is false
        // when no tag was given.
        String tag = param.tag == null ? "" : param.tag;

        TextView title = findViewById(R.id.bar_title);
        if (param.content_type == 0) {
            TopicCreateNormalFragment normal = new TopicCreateNormalFragment();
            normal.setTopicInfo(tag, param.activity_id);
            fragment = normal;
            title.setText("提问");
        } else {
            // Only 1 stays 1; -1, 2 and any other non-zero value become 2. For example, the
            // default -1 gives type 2 and the title for singing.
            int type = param.content_type == 1 ? 1 : 2;
            TopicCreateSingFragment sing = new TopicCreateSingFragment();
            sing.applyArguments(tag, param.activity_id, type, param.isRegister, !TextUtils.isEmpty(tag), param.lrc_id);
            fragment = sing;
            title.setText(type == 1 ? "说说" : "唱一句");
        }
        findViewById(R.id.bar_back).setOnClickListener(this);
        findViewById(R.id.bar_action).setOnClickListener(this);
        // replace removes any fragment already in the container, such as one the system restored
        // after recreation, before adding the new one.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bar_back) {
            finish();
        } else if (v.getId() == R.id.bar_action && fragment instanceof TopicCreateSingFragment) {
            ((TopicCreateSingFragment) fragment).enableRecording();
        } else if (v.getId() == R.id.bar_action) {
            ((TopicCreateNormalFragment) fragment).sendTopic();
        }
    }
}
