/*
 * Shows one recommended topic as a card with the poster's avatar, name and tag, and then text, a
 * voice clip or a sung lyric, depending on the topic's content_type. setData fills the child views
 * and hands the topic's content_v2 to the embedded play control, registering this view as its
 * PlayListener. The play control then drives onPlayStart and onPlayStop, which put SVGA animations
 * loaded from asset files into the bubble views and pass the start on to an optional PlayCallback.
 * Parsed animations are kept in fields so later plays reuse them. Clicks open a profile, start
 * topic creation, post an EventBus event or open a share dialog, and detaching releases
 * MediaManager if it reports playing.
 */
package com.ralmevia.queen.topic.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralmevia.common.user.QueenUserManager;
import com.ralmevia.common.util.ClickUtils;
import com.ralmevia.queen.R;
import com.ralmevia.queen.audio.MediaManager;
import com.ralmevia.queen.profile.ProfileNavigator;
import com.ralmevia.queen.share.view.ShareCommonDialog;
import com.ralmevia.queen.topic.entity.TopicCreateParam;
import com.ralmevia.queen.topic.entity.TopicEntity;
import com.ralmevia.queen.topic.entity.TopicRecEntity;
import com.ralmevia.queen.topic.TopicNavigator;
import com.ralmevia.queen.util.ImageLoadUtil;
import com.ralmevia.queen.tracker_report.TrackerReporter;
import com.ralmevia.queen.topic.model.TopicRecHolder;
import com.ralmevia.track.codegen.TrackBjShuoshuoShareClick;
import com.quavatro.ingkee.base.utils.AppUtils;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.greenrobot.eventbus.EventBus;

/**
 * One instance is both the click listener for its own avatar, tag, report and share views and the
 * play listener of its play control, so all card interaction flows through the methods below.
 */
public class TopicRecItemView extends FrameLayout implements View.OnClickListener, TopicPLayControlView.PlayListener {
    private SimpleDraweeView coverImage;
    private SimpleDraweeView avatar;
    private TextView tagText;
    private TextView nickName;
    private SVGAImageView waveBubble;
    private SVGAImageView musicBubble;
    /**
     * Optional and may be null; onPlayStart checks it before forwarding.
     */
    private PlayCallback playCallback;
    /**
     * Cached parse results stay null until the first successful parse of their asset, then are
     * reused for every later play on this view.
     */
    private SVGAVideoEntity voiceItem;
    private SVGAVideoEntity musicItem;
    /**
     * The item last passed to setData, possibly null; the click and play handlers read its
     * user_info and topic_info, which may also be null.
     */
    private TopicRecEntity recEntity;
    private TextView contentText;
    private SimpleDraweeView voiceWaveImage;
    private SVGAImageView waveVoiceView;
    private SVGAVideoEntity waveVoiceItem;
    private TopicPLayControlView playControl;
    private LinearLayout bottomLayout;
    private RelativeLayout container;
    private ImageView reportButton;
    private LinearLayout playTagLayout;
    private ImageView shareButton;
    private LinearLayout singLayout;
    private TextView lyricText;
    private TextView songTitle;
    private SVGAVideoEntity waveBubbleItem;
    /**
     * Set through setFrom. The tag click maps 0 to 0 and any other value to 5, and the value 1
     * also makes setFrom reload the avatar.
     */
    private int from;

    public TopicRecItemView(@NonNull Context context) {
        super(context);
        initView();
    }

    public TopicRecItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TopicRecItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setOnPlayCallback(PlayCallback callback) {
        this.playCallback = callback;
    }


    /**
     * Inflates the layout into this FrameLayout, looks up the children and wires the four
     * clickable views. Some ids come from the chatui R class and others from this module's R, so
     * both layouts' ids must match the inflated file.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.topic_rec_item_view, this);
        container = findViewById(com.ralmevia.chatui.R.id.container);
        coverImage = findViewById(com.ralmevia.chatui.R.id.cover_img);
        reportButton = findViewById(R.id.report);
        reportButton.setOnClickListener(this);

        bottomLayout = findViewById(R.id.bottom_layout);

        avatar = findViewById(com.ralmevia.chatui.R.id.avatar);
        avatar.setOnClickListener(this);
        tagText = findViewById(R.id.tag_tv);
        tagText.setOnClickListener(this);
        playTagLayout = findViewById(R.id.play_tag_layout);
        playControl = findViewById(com.ralmevia.chatui.R.id.play_control);

        shareButton = findViewById(R.id.share_btn);
        shareButton.setOnClickListener(this);

        waveVoiceView = findViewById(com.ralmevia.chatui.R.id.wave_voice);

        voiceWaveImage = findViewById(R.id.voice_wave_img);
        singLayout = findViewById(R.id.sing_layout);
        songTitle = findViewById(com.ralmevia.chatui.R.id.song_title);
        lyricText = findViewById(com.ralmevia.chatui.R.id.lyric_text);
        nickName = findViewById(com.ralmevia.chatui.R.id.nick_name);
        contentText = findViewById(com.ralmevia.chatui.R.id.content_tv);

        waveBubble = findViewById(R.id.wave_bubble);
        musicBubble = findViewById(R.id.music_bubble);

        // Starts parsing wave_bubble.svga in the background so playWaveBubble can usually use the
        // cached entity. A parse error leaves waveBubbleItem null, and playWaveBubble then parses
        // again.
        SVGAParser parser = new SVGAParser(AppUtils.getAppContext());
        parser.parse("wave_bubble.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                waveBubbleItem = svgaVideoEntity;
            }

            @Override
            public void onError() {

            }
        });


    }

    @Override
    public void onClick(View view) {
        // Clicks that ClickUtils.isCommonClick rejects are dropped before any branch runs.
        if (!ClickUtils.isCommonClick(view)) {
            return;
        }
        int id = view.getId();
        if (id == R.id.avatar) {
            if (recEntity == null || recEntity.user_info == null) {
                return;
            }
            ProfileNavigator.startProfileActivity(view.getContext(), recEntity.user_info.uid, 0, 0);
        } else if (id == R.id.tag_tv) {
            if (recEntity == null || recEntity.topic_info == null) {
                return;
            }
            // For example, a view set with setFrom(1) passes from = 5, and one never set passes 0.
            int from = this.from == 0 ? 0 : 5;
            // showType takes the content_type when the topic belongs to an activity (activity_id >
            // 0). Otherwise voice topics map to 3 and all else to 0. So activity_id 7 with
            // content_type 2 gives 2, activity_id 0 with content_type 1 gives 3, and activity_id 0
            // with content_type 2 gives 0.
            int showType = 0;
            if (recEntity.topic_info.activity_id > 0) {
                showType = recEntity.topic_info.content_type;
            } else if (recEntity.topic_info.content_type == 1) {
                showType = 3;
            }

            // Stays 0 when the topic has no content_v2 or no lyric.
            long lyricId = 0;
            if (recEntity.topic_info.content_v2 != null && recEntity.topic_info.content_v2.lyric != null) {
                lyricId = recEntity.topic_info.content_v2.lyric.id;
            }
            TopicCreateParam param = new TopicCreateParam();
            param.tag = recEntity.topic_info.activity_label;
            param.activity_id = recEntity.topic_info.activity_id;
            param.content_type = recEntity.topic_info.content_type;
            param.isRegister = false;
            param.from = from;
            param.showType = showType;
            param.lrc_id = lyricId;
            TopicNavigator.startCreate(view.getContext(), param);

        } else if (id == R.id.report) {
            // Wraps the current item in a TopicRecHolder and posts it on the default EventBus;
            // what happens next depends on the subscribers.
            EventBus.getDefault().post(new TopicRecHolder(recEntity));
        } else if (id == R.id.share_btn) {
            if (recEntity == null || recEntity.topic_info == null || recEntity.user_info == null) {
                return;
            }
            // The share dialog needs a FragmentActivity. In any other context the click does
            // nothing, not even the tracking report.
            if (view.getContext() instanceof FragmentActivity) {
                TrackBjShuoshuoShareClick trackBjShuoshuoShareClick = new TrackBjShuoshuoShareClick();
                // Every tracking field is sent as a string, for example gender 1 becomes "1".
                trackBjShuoshuoShareClick.topic_type = String.valueOf(recEntity.topic_info.content_type);
                trackBjShuoshuoShareClick.topic_gender = String.valueOf(recEntity.user_info.gender);
                trackBjShuoshuoShareClick.topic_uid = String.valueOf(recEntity.user_info.uid);
                trackBjShuoshuoShareClick.topic_id = String.valueOf(recEntity.topic_info.topic_id);
                TrackerReporter.report(trackBjShuoshuoShareClick);
                // Only uid and topic_id go to the dialog, together with the poster's plain
                // portrait.
                Map<String, Object> shareParams = new HashMap<>();
                shareParams.put("uid", recEntity.user_info.uid);
                shareParams.put("topic_id", recEntity.topic_info.topic_id);
                ShareCommonDialog shareCommonDialog = new ShareCommonDialog((FragmentActivity) view.getContext(),
                        1, shareParams, recEntity.user_info.portrait);
                shareCommonDialog.showDialog();
            }
        }
    }

    /**
     * Exposes the text view so callers can read or style the topic text.
     */
    public TextView getTopicContent() {
        return contentText;
    }

    /**
     * A null item or a null topic_info still replaces recEntity but leaves every view showing what
     * it showed before.
     */
    public void setData(TopicRecEntity item) {
        recEntity = item;
        if (item != null && item.topic_info != null) {
            TopicEntity topic = item.topic_info;
            // Scale is put back to 1 on both axes each time data is bound.
            setScaleX(1);
            setScaleY(1);
            if (item.user_info != null) {
                nickName.setText(item.user_info.nick);

                // The anonymous portrait is used when it is non-empty, otherwise the regular
                // portrait.
                ImageLoadUtil.loadThumbnail(TextUtils.isEmpty(item.user_info.anonymous_portrait) ? item.user_info.portrait : item.user_info.anonymous_portrait, avatar, 0);
                // The report button is hidden on the current user's own topics.
                reportButton.setVisibility(QueenUserManager.getInstance().isMySelf(item.user_info.uid) ? GONE : VISIBLE);
            }
            // The activity label wins. Without one, sing and voice topics get a fixed "#...#" tag,
            // while a text topic with no label keeps whatever tag text the view already had.
            String label = topic.activity_label;
            if (!TextUtils.isEmpty(label)) {
                tagText.setText(label);
            } else if (topic.content_type == 2) {
                tagText.setText("#" + AppUtils.getString(R.string.t_sing) + "#");
            } else if (topic.content_type == 1) {
                tagText.setText("#" + AppUtils.getString(R.string.t_say_say) + "#");
            }


            // content_type 0 shows text, 1 shows the voice wave image and player, and 2 shows the
            // lyric block and player. Any other value leaves these four views as they were.
            if (topic.content_type == 0) {
                contentText.setText(topic.content);
                singLayout.setVisibility(GONE);
                contentText.setVisibility(VISIBLE);
                playControl.setVisibility(GONE);
                voiceWaveImage.setVisibility(GONE);
            } else if (topic.content_type == 1) {
                singLayout.setVisibility(GONE);
                contentText.setVisibility(GONE);
                voiceWaveImage.setVisibility(VISIBLE);
                playControl.setVisibility(VISIBLE);
            } else if (topic.content_type == 2) {
                singLayout.setVisibility(VISIBLE);
                contentText.setVisibility(GONE);
                voiceWaveImage.setVisibility(GONE);
                playControl.setVisibility(VISIBLE);
                if (topic.content_v2 != null && topic.content_v2.lyric != null) {
                    // Without a title the song line is built as song_name + "-" + singer, so song
                    // "Rain" by "Lee" shows "Rain-Lee".
                    if (TextUtils.isEmpty(topic.content_v2.lyric.title)) {
                        songTitle.setText(topic.content_v2.lyric.song_name + "-" + topic.content_v2.lyric.singer);
                    } else {
                        songTitle.setText(topic.content_v2.lyric.title);
                    }
                    lyricText.setText(topic.content_v2.lyric.first_part);
                }
            }


            // The play control gets content_v2 even for text topics, where it is hidden, and is
            // re-pointed at this view as its listener on every bind.
            if (playControl != null) {
                playControl.setData(topic.content_v2);
                playControl.setPlayCallBack(this);
            }
            // Binding pauses any playback and returns the card to its idle look: cover visible,
            // wave bubble and voice wave hidden.
            resetPlayControl();
            coverImage.setVisibility(VISIBLE);
            waveBubble.d();
            waveBubble.setVisibility(View.INVISIBLE);
            waveVoiceView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPlayStart() {
        if (recEntity == null || recEntity.topic_info == null) {
            return;
        }
        if (playCallback != null) {
            playCallback.onPlayStart();
        }
        if (recEntity.topic_info.content_type == 1) {
            if (voiceItem == null) {
                SVGAParser parser = new SVGAParser(AppUtils.getAppContext());
                parser.parse("voice.svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                        voiceItem = svgaVideoEntity;
                        SVGADrawable drawable = new SVGADrawable(voiceItem);
                        musicBubble.setImageDrawable(drawable);
                        musicBubble.b();
                    }

                    @Override
                    public void onError() {

                    }
                });
            } else {
                SVGADrawable drawable = new SVGADrawable(voiceItem);
                musicBubble.setImageDrawable(drawable);
                musicBubble.b();
            }
            SVGAParser parser = new SVGAParser(AppUtils.getAppContext());
            parser.parse("voice.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                    SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                    musicBubble.setImageDrawable(drawable);
                    musicBubble.b();
                }

                @Override
                public void onError() {

                }
            });
            // On success, the animated wave takes the place of the static wave image; on failure
            // the static image remains.
            if (waveVoiceItem == null) {
                parser = new SVGAParser(AppUtils.getAppContext());
                parser.parse("wave_voice.svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                        waveVoiceItem = svgaVideoEntity;
                        SVGADrawable drawable = new SVGADrawable(waveVoiceItem);
                        waveVoiceView.setVisibility(VISIBLE);
                        voiceWaveImage.setVisibility(View.GONE);
                        waveVoiceView.setImageDrawable(drawable);
                        waveVoiceView.b();
                    }

                    @Override
                    public void onError() {

                    }
                });
            } else {
                SVGADrawable drawable = new SVGADrawable(waveVoiceItem);
                waveVoiceView.setVisibility(VISIBLE);
                voiceWaveImage.setVisibility(View.GONE);
                waveVoiceView.setImageDrawable(drawable);
                waveVoiceView.b();
            }
        } else if (recEntity.topic_info.content_type == 2) {
            if (musicItem == null) {
                SVGAParser parser = new SVGAParser(AppUtils.getAppContext());
                parser.parse("music.svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                        musicItem = svgaVideoEntity;
                        SVGADrawable drawable = new SVGADrawable(musicItem);
                        musicBubble.setImageDrawable(drawable);
                        musicBubble.b();
                    }

                    @Override
                    public void onError() {

                    }
                });
            } else {
                SVGADrawable drawable = new SVGADrawable(musicItem);
                musicBubble.setImageDrawable(drawable);
                musicBubble.b();
            }
        }
    }

    @Override
    public void onPlayStop() {
        musicBubble.d();
        waveVoiceView.c();
    }

    @Override
    public void onVoicePower(int progress) {
        if (recEntity == null || recEntity.topic_info == null) {
            return;
        }
    }

    /**
     * Delegates to the play control; the null check keeps it a no-op if the layout lacks that
     * child.
     */
    public void startPlayControl() {
        if (playControl != null) {
            playControl.play();
        }
    }

    /**
     * Pauses the play control. setData calls it so that a re-bound view never carries playback
     * from its previous item.
     */
    public void resetPlayControl() {
        if (playControl != null) {
            playControl.pause();
        }
    }

    /**
     * playWaveBubble runs only when waveBubble.a() returns false, so repeated calls do not restart
     * it.
     */
    public void startWaveBubble() {
        if (waveBubble != null) {
            if (!waveBubble.a()) {
                playWaveBubble();
            }
        }
    }

    /**
     * Calls c() only when waveBubble.a() returns true.
     */
    public void stopWaveBubble() {
        if (waveBubble != null && waveBubble.a()) {
            waveBubble.c();
        }
    }

    /**
     * Calls b() only on a visible waveBubble for which a() returns false. After setData hides the
     * bubble, this does nothing until startWaveBubble makes it visible again.
     */
    public void resumeWaveBubble() {
        if (waveBubble != null && !waveBubble.a() && waveBubble.getVisibility() == VISIBLE) {
            waveBubble.b();
        }
    }

    /**
     * If the preload from initView has not finished or has failed, the asset is parsed here and
     * the cover stays visible until parsing completes. Both paths then hide the cover, show
     * waveBubble and call b() on it.
     */
    private void playWaveBubble() {
        if (waveBubbleItem == null) {
            SVGAParser parser = new SVGAParser(AppUtils.getAppContext());
            parser.parse("wave_bubble.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                    waveBubble.setVisibility(VISIBLE);
                    coverImage.setVisibility(View.GONE);
                    waveBubbleItem = svgaVideoEntity;
                    SVGADrawable drawable = new SVGADrawable(waveBubbleItem);
                    waveBubble.setImageDrawable(drawable);
                    waveBubble.b();
                }

                @Override
                public void onError() {

                }
            });
        } else {
            waveBubble.setVisibility(VISIBLE);
            coverImage.setVisibility(View.GONE);
            SVGADrawable drawable = new SVGADrawable(waveBubbleItem);
            waveBubble.setImageDrawable(drawable);
            waveBubble.b();
        }
    }

    /**
     * Only the start of playback is forwarded to outside listeners; stop and voice power are not.
     */
    public interface PlayCallback {
        void onPlayStart();
    }

    /**
     * With 1, the avatar is reloaded from the plain portrait, replacing the anonymous one chosen
     * in setData. This needs recEntity to be set already, so setData must come first, and a later
     * setData chooses the anonymous portrait again.
     */
    public void setFrom(int from) {
        this.from = from;
        if (this.from == 1) {
            if (recEntity != null && recEntity.user_info != null) {
                ImageLoadUtil.loadThumbnail(recEntity.user_info.portrait, avatar, 0);
            }

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (MediaManager.isPlaying()) {
            MediaManager.release();
        }
        waveBubble.d();
        musicBubble.d();
        waveVoiceView.d();
    }
}
