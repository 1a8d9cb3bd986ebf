/*
 * Walks the song pages against the stub backend. A plain activity launches the all-songs page, and
 * each page is built from the intent the previous one started, because Robolectric does not start
 * activities by itself. Once the categories show, tapping one opens the hot-songs list for its id.
 * The all-songs bar action opens the submission form, whose commit must add one record to the
 * stub's submissions holding the signed-in uid, the song name and the lyric.
 */
package com.ralmevia.queen.song;

import static com.ralmevia.queen.topic.TopicTestSupport.find;
import static com.ralmevia.queen.topic.TopicTestSupport.shows;
import static com.ralmevia.queen.topic.TopicTestSupport.tap;
import static com.ralmevia.queen.topic.TopicTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.ralmevia.queen.R;
import com.ralmevia.queen.song.activity.AllSongActivity;
import com.ralmevia.queen.song.activity.SongAppendActivity;
import com.ralmevia.queen.song.activity.SongHotActivity;
import com.ralmevia.queen.topic.TopicTestSupport;
import com.ralmevia.stubserver.TopicKeys;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The all-songs page shows the categories, a category opens its songs, and a submitted song is stored for review. */
@RunWith(RobolectricTestRunner.class)
public class SongTest {
    @Test
    public void songPagesAndSubmit() throws Exception {
        int me = TopicTestSupport.login("song-user");
        // The navigator needs a context to start from; its started intent is then used to build
        // the real page.
        Activity create = Robolectric.buildActivity(Activity.class).setup().get();
        SongUiManager.Companion.startSongAllPage(create);
        final AllSongActivity all = Robolectric.buildActivity(AllSongActivity.class, shadowOf(create).getNextStartedActivity()).setup().get();
        waitFor(() -> shows(all.getWindow().getDecorView(), "民谣"));
        assertTrue(shows(all.getWindow().getDecorView(), "经典"));

        // The tap goes to the label's parent, the view that holds the category name.
        tap((View) find(all.getWindow().getDecorView(), "民谣").getParent());
        Intent hot = shadowOf(all).getNextStartedActivity();
        // The stub's category under this label has id 2, and the page passes it on as an extra.
        assertEquals(2, hot.getLongExtra("SONG_CATEGORY_ID", 0));
        final SongHotActivity songs = Robolectric.buildActivity(SongHotActivity.class, hot).setup().get();
        final RecyclerView list = songs.findViewById(R.id.page_list);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Exactly one song is expected in that category.
        assertEquals(1, list.getAdapter().getItemCount());

        tap(all.findViewById(R.id.bar_action));
        final SongAppendActivity append = Robolectric.buildActivity(SongAppendActivity.class, shadowOf(all).getNextStartedActivity()).setup().get();
        ((EditText) append.findViewById(R.id.singer_edit)).setText("new singer");
        ((EditText) append.findViewById(R.id.song_name_edit)).setText("new song");
        ((EditText) append.findViewById(R.id.lyric_edit)).setText("new lyric line");
        // Size before commit: the new submission is expected at this index.
        int before = TopicKeys.songSubmissions.size();
        tap(append.findViewById(R.id.commit));
        waitFor(() -> TopicKeys.songSubmissions.size() > before);
        JSONObject song = TopicKeys.songSubmissions.get(before);
        assertEquals(me, song.getInt("uid"));
        assertEquals("new song", song.getString("song_name"));
        // The lyric field's text is stored as first_part.
        assertEquals("new lyric line", song.getString("first_part"));
    }
}
