/*
 * Exercises voice playback against files held in BackendStub.files, which the test opens over HTTP
 * by URL. The @Before provider plays the host media framework: it fetches the source and derives
 * the clip length from its WAVE header. Each test publishes clip() bytes and drives MediaManager,
 * QueenAudioViewManager, TopicPLayControlView or VideoPlayer. idle() then moves the main looper's
 * clock past clip boundaries, and @After releases the shared MediaManager state.
 */
package com.ralmevia.queen.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.quavatro.meelivevideo.VideoPlayer;
import com.ralmevia.queen.topic.entity.TopicContentV2Entity;
import com.ralmevia.queen.topic.view.TopicPLayControlView;
import com.ralmevia.stubserver.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Voice clips served at VOICE_DOWNLOAD play through MediaManager and report finish or failure; a topic card's waves follow the clip's level; a switched player keeps its listeners. */
@RunWith(RobolectricTestRunner.class)
public class VoicePlaybackTest {

    @Before
    public void device() {
        // The host's media framework: it reads the source over HTTP and knows a RIFF/WAVE clip's length.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            try {
                // Reads the source URL from the data source's dataSource field by reflection and
                // opens a real connection to it.
                HttpURLConnection c = (HttpURLConnection) new URL((String) ReflectionHelpers.getField(ds, "dataSource")).openConnection();
                // A non-200 answer yields no media info. The missing-clip test expects that case
                // to surface as a failed play.
                if (c.getResponseCode() != 200) {
                    return null;
                }
                // readFully needs the full 44-byte header; a shorter body throws, and the catch
                // below turns that into no media info.
                byte[] head = new byte[44];
                new DataInputStream(c.getInputStream()).readFully(head);
                ByteBuffer h = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
                // Length in ms is the data size at offset 40 times 1000, divided by the byte rate
                // at offset 28. For clip() that is 8000 × 1000 / 16000 = 500 ms. The 1000L keeps
                // the product in long arithmetic.
                return new ShadowMediaPlayer.MediaInfo((int) (h.getInt(40) * 1000L / h.getInt(28)), 0);
            } catch (Exception e) {
                return null;
            }
        });
    }

    @After
    public void release() {
        // MediaManager is used through static calls, so releasing here keeps one test's player
        // from carrying into the next.
        MediaManager.release();
    }

    /** A half-second 16-bit mono 8 kHz clip. */
    private static byte[] clip() {
        // 44 header bytes are followed by 8000 data bytes.
        ByteBuffer b = ByteBuffer.allocate(44 + 8000).order(ByteOrder.LITTLE_ENDIAN);
        // After the chunk tags, the header holds the chunk size 36 + 8000, a 16-byte format block,
        // format 1, one channel, 8000 Hz, byte rate 16000 (8000 × 2), block align 2, 16 bits and a
        // data size of 8000.
        b.putInt(0x46464952).putInt(36 + 8000).putInt(0x45564157).putInt(0x20746d66).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16).putInt(0x61746164).putInt(8000);
        // 4000 two-byte samples fill the 8000 data bytes. The sine with amplitude 8000 gives the
        // clip a non-zero level.
        for (int i = 0; i < 4000; i++) {
            b.putShort((short) (8000 * Math.sin(i / 4.0)));
        }
        return b.array();
    }

    private static void idle(long ms) {
        // Only the main looper's clock advances; code on other threads does not.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A chat voice icon with its frame animation. */
    private static ImageView voiceImg() {
        // Two 100 ms frames give the icon an animation whose running state the chat test checks.
        AnimationDrawable anim = new AnimationDrawable();
        anim.addFrame(new ColorDrawable(), 100);
        anim.addFrame(new ColorDrawable(), 100);
        ImageView voiceImg = new ImageView(RuntimeEnvironment.getApplication());
        voiceImg.setImageDrawable(anim);
        return voiceImg;
    }

    @Test
    public void chatVoicePlaysToFinish() {
        BackendStub.files.put("chat-voice.m4a", clip());
        ImageView voiceImg = voiceImg();
        AnimationDrawable anim = (AnimationDrawable) voiceImg.getDrawable();
        boolean[] done = {false};

        QueenAudioViewManager.getInstance().toPlayVoice("chat-voice.m4a", voiceImg, () -> done[0] = true);
        // 100 ms is within the 500 ms clip, so playback and the icon animation should both be
        // active.
        idle(100);
        assertTrue(MediaManager.isPlaying());
        assertEquals(AudioUrlUtils.getFullUrl("chat-voice.m4a"), MediaManager.getCurrentUrl());
        assertTrue(MediaManager.getCurrentUrl().startsWith("http://127.0.0.1"));
        assertTrue(anim.isRunning());

        // Pause and resume only toggle isPlaying; the clip is neither ended nor restarted.
        MediaManager.pause();
        assertFalse(MediaManager.isPlaying());
        MediaManager.resume();
        assertTrue(MediaManager.isPlaying());

        // 100 + 600 = 700 ms passes the 500 ms length, so completion must have run its callback,
        // stopped the animation and cleared the URL.
        idle(600);
        assertTrue(done[0]);
        assertFalse(anim.isRunning());
        assertNull(MediaManager.getCurrentUrl());
    }

    @Test
    public void missingClipFailsAndNextPlayTellsItsOwnCallback() {
        BackendStub.files.put("second-clip.m4a", clip());
        List<String> told = new ArrayList<>();

        // This name is never put in BackendStub.files, so the provider gets no 200 answer and the
        // play fails.
        MediaManager.play(AudioUrlUtils.getFullUrl("missing-clip.m4a"), callback("first", told));
        idle(100);
        assertEquals("[first failed]", told.toString());
        assertNull(MediaManager.getCurrentUrl());

        MediaManager.play(AudioUrlUtils.getFullUrl("second-clip.m4a"), callback("second", told));
        // 1000 ms covers the whole second clip. The recorded list also shows the first callback is
        // not told again.
        idle(1000);
        assertEquals("[first failed, second finished]", told.toString());
    }

    @Test
    public void queuedClipPlaysUnderItsOwnAddress() {
        BackendStub.files.put("queued-b.m4a", clip());
        BackendStub.files.put("queued-a.m4a", clip());

        QueenAudioViewManager.getInstance().toPlayVoice(new ArrayList<>(Arrays.asList("queued-b.m4a", "queued-a.m4a")), voiceImg());
        idle(100);
        // At 100 ms the first queued name is playing. By 700 ms it has ended and the second is
        // playing under its own address.
        assertEquals(AudioUrlUtils.getFullUrl("queued-b.m4a"), MediaManager.getCurrentUrl());
        idle(600);
        assertTrue(MediaManager.isPlaying());
        assertEquals(AudioUrlUtils.getFullUrl("queued-a.m4a"), MediaManager.getCurrentUrl());
    }

    @Test
    public void topicCardWavesFollowTheStreamedClip() throws Exception {
        BackendStub.files.put("card-voice.m4a", clip());
        TopicContentV2Entity content = new TopicContentV2Entity();
        content.voice_url = "card-voice.m4a";
        List<Integer> levels = new ArrayList<>();
        TopicPLayControlView control = new TopicPLayControlView(RuntimeEnvironment.getApplication());
        control.setData(content);
        control.setPlayCallBack(new TopicPLayControlView.PlayListener() {
            @Override public void onPlayStart() { }
            @Override public void onVoicePower(int power) { levels.add(power); }
            @Override public void onPlayStop() { }
        });

        control.play();
        // Alternates 5 ms of looper time with 30 ms of real time for at most 40 rounds, stopping
        // once a level of 30 arrives. The assert message prints every level that was reported.
        for (int i = 0; i < 40 && !levels.contains(30); i++) {
            idle(5);
            Thread.sleep(30);
        }
        assertTrue(levels.toString(), levels.contains(30));
    }

    @Test
    public void switchedPlayerReportsAndReleasingOneLeavesTheOther() {
        BackendStub.files.put("switched-clip.m4a", clip());
        VideoPlayer switched = new VideoPlayer(RuntimeEnvironment.getApplication());
        List<Integer> events = new ArrayList<>();
        switched.setEventListener(events::add);
        // The switch message carries a zero dm_error and a single address pointing at the clip.
        // After 1000 ms of looper time, event 18 must be among the received events.
        switched.setSwitchUrlMessage("{\"dm_error\":0,\"addr\":[{\"addr\":\"" + AudioUrlUtils.getFullUrl("switched-clip.m4a") + "\"}]}");
        idle(1000);
        assertTrue(events.toString(), events.contains(18));

        // The second player is created before the first is released, so the check below shows that
        // releasing one leaves the other's netWorkState at 1.
        VideoPlayer other = new VideoPlayer(RuntimeEnvironment.getApplication());
        switched.release();
        assertEquals(1, other.netWorkState());
        // never started
        other.release();
        assertNull(other.ijkMediaPlayer);
    }

    /**
     * Records "name failed" or "name finished" in call order, so an assertion on the list checks
     * both which callback fired and the sequence.
     */
    private static MediaManager.MediaPlayCallback callback(String name, List<String> told) {
        return new MediaManager.MediaPlayCallback() {
            @Override
            public void onMediaPlayFailed() {
                told.add(name + " failed");
            }

            @Override
            public void onMediaFinish() {
                told.add(name + " finished");
            }
        };
    }
}
