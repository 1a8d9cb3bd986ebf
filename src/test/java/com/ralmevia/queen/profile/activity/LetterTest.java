/*
 * Drives the letter flow against the in-process backend stub. A helper subscribes to the
 * navigator's bundle loader and polls the main looper until it emits or fails. The test builds the
 * letter page from that bundle, checks the sender's nick and the text, and waits for the stub's
 * letter record to change its read status. It then checks that a letter addressed to another user
 * yields no bundle. Finally it pages the letter list through LetterListStore, feeding the last
 * shown id back into the next fetch.
 */
package com.ralmevia.queen.profile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.ralmevia.queen.R;
import com.ralmevia.queen.login.LoginTestSupport;
import com.ralmevia.queen.notes.entity.SmallLetterListEntity;
import com.ralmevia.queen.notes.model.LetterListStore;
import com.ralmevia.queen.notes.model.LetterNetManager;
import com.ralmevia.queen.profile.ProfileNavigator;
import com.ralmevia.stubserver.BackendStub;
import com.ralmevia.stubserver.ProfileKeys;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A letter's push loads it (LETTER_DETAIL); its page shows the sender and the text and marks it read; the letter list pages (LETTER_LIST). */
@RunWith(RobolectricTestRunner.class)
public class LetterTest {

    /**
     * Returns the first bundle the loader emits, or null when it errors (the error action adds
     * null) or when nothing arrives within about 50 rounds of 100 ms.
     */
    private Bundle load(int from, long letterId) throws Exception {
        final List<Bundle> got = new ArrayList<>();
        ProfileNavigator.loadLetterBundle(from, letterId).subscribe(new Action1<Bundle>() {
            @Override
            public void call(Bundle bundle) {
                got.add(bundle);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                got.add(null);
            }
        });
        // Each round idles the main looper so results posted there are delivered, then sleeps so
        // work on other threads can finish.
        for (int i = 0; i < 50 && got.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        return got.isEmpty() ? null : got.get(0);
    }

    @Test
    public void letterPageShowsTheLetterAndMarksItRead() throws Exception {
        BackendStub.putUser(new JSONObject().put("uid", 7801).put("nick", "reader"));
        BackendStub.putUser(new JSONObject().put("uid", 7802).put("nick", "writer"));
        LoginTestSupport.signIn(7801);
        // The first letter goes from the writer to the signed-in reader. The second goes the other
        // way, so the reader must not be able to open it.
        JSONObject letter = ProfileKeys.sendLetter(7802, 7801, "see you at eight");
        JSONObject other = ProfileKeys.sendLetter(7801, 7802, "not for the reader");

        Bundle bundle = load(7802, letter.getLong("letter_id"));
        LetterActivity page = Robolectric.buildActivity(LetterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LetterActivity.class).putExtras(bundle)).setup().get();
        assertEquals("writer", ((TextView) page.findViewById(R.id.simple_page_title)).getText().toString());
        assertEquals("see you at eight", ((TextView) page.findViewById(R.id.simple_page_text)).getText().toString());
        // read_status is read from the object the stub returned, so this loop expects the stub to
        // update that same object when the page marks the letter read.
        for (int i = 0; i < 50 && letter.getInt("read_status") == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertEquals(1, letter.getInt("read_status"));

        // another user's letter is refused by the server: no page opens
        assertNull(load(7802, other.getLong("letter_id")));

        // the letter list pages by the last letter shown until the server says it was the last page
        for (int i = 0; i < 20; i++) {
            // With the first letter, the reader now holds 21 letters, so a first page of 20 leaves
            // exactly one for the second page: the oldest, "see you at eight".
            ProfileKeys.sendLetter(7802, 7801, "letter " + i);
        }
        LetterListStore store = new LetterListStore();
        // The store is still empty here, so this asks for the first page.
        SmallLetterListEntity first = LetterNetManager.fetchLetterList(store.getLastLetterId(), 0).toBlocking().first().getResultEntity().data;
        store.addLetters(first.list);
        assertEquals(20, first.list.size());
        assertEquals(0, first.is_last_page);
        // After addLetters, getLastLetterId gives the last letter of the first page, so this fetch
        // continues after it.
        SmallLetterListEntity next = LetterNetManager.fetchLetterList(store.getLastLetterId(), 0).toBlocking().first().getResultEntity().data;
        assertEquals(1, next.list.size());
        assertEquals("see you at eight", next.list.get(0).letter.text);
        assertEquals(1, next.is_last_page);
    }
}
