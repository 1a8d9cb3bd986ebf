/*
 * Inflates the notice layout into itself and keeps its portrait, nick and content views. setData
 * fills them from one AppInnerEntity and installs a click listener on the whole bar that reports
 * that entity and its type.
 */
package com.ralmevia.queen.match_pair.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.ralmevia.fresco.FrescoLoader;
import com.ralmevia.queen.R;
import com.ralmevia.queen.match_pair.entity.AppInnerEntity;

/**
 * In-app notice bar: the sender's portrait and nick with the notice text; a tap goes to the listener.
 */
public class AppInnerNotifyView extends FrameLayout {

    public interface Listener {
        void onNotifyClick(AppInnerEntity data, int type);
    }

    private SimpleDraweeView mPortrait;
    private TextView mNick;
    private TextView mContent;
    private Listener mListener;

    public AppInnerNotifyView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.app_inner_notify_layout, this, true);
        mPortrait = (SimpleDraweeView) findViewById(R.id.inner_notify_portrait);
        mNick = (TextView) findViewById(R.id.inner_notify_nick);
        mContent = (TextView) findViewById(R.id.inner_notify_content);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void setData(final AppInnerEntity data, final int type) {
        // Without user info, the nick and portrait are left as they were, so a reused bar may keep
        // the previous sender's face and name.
        if (data.mUserInfo != null) {
            mNick.setText(data.mUserInfo.nick);
            FrescoLoader.loadImage(mPortrait, data.mUserInfo.portrait, ImageRequest.CacheChoice.SMALL);
        }
        mContent.setText(data.content);
        // Each call replaces the bar's listener and captures this data and type; mListener is read
        // at tap time, so setListener may come later.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onNotifyClick(data, type);
                }
            }
        });
    }
}
