/*
 * Shows a user and a note or letter text from the parceled PickDetailWrapEntity passed as
 * FROM_OBJECT. Without that object or its detail, the page stays blank. When the "from" extra is 2
 * and the detail carries a positive letter id, the letter is also marked read on the server.
 */
package com.ralmevia.queen.profile.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralmevia.common.user.QueenUserManager;
import com.ralmevia.common.user.entity.UserInfoEntity;
import com.ralmevia.queen.R;
import com.ralmevia.queen.notes.model.LetterNetManager;
import com.ralmevia.queen.pick_card.entity.PickDetailWrapEntity;
import com.ralmevia.queen.util.ImageLoadUtil;
import com.quavatro.ingkee.network.http.DefaultSubscriber;

/**
 * A user's page opened from a card or a letter (extras uid, from_type, from, FROM_OBJECT): the user
 * and the note or letter text; a letter (from 2) is marked read.
 */
public class UserHomePageActivity extends AppCompatActivity {
    /**
     * Kept protected so subclasses such as LetterActivity can read the same parsed extra.
     */
    protected PickDetailWrapEntity mDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_page_layout);
        mDetail = getIntent().getParcelableExtra("FROM_OBJECT");
        // Returns after setContentView, so the empty layout stays on screen.
        if (mDetail == null || mDetail.mDetailEntity == null) {
            return;
        }
        UserInfoEntity user = mDetail.mDetailEntity.user_info;
        // The title and image are filled only when user info exists, but the text is set either
        // way.
        if (user != null) {
            ((TextView) findViewById(R.id.simple_page_title)).setText(user.nick);
            ImageLoadUtil.loadThumbnail(user.portrait, (SimpleDraweeView) findViewById(R.id.simple_page_image), 0);
        }
        ((TextView) findViewById(R.id.simple_page_text)).setText(mDetail.mDetailEntity.chat_info);
        // Missing "from" defaults to 0, so only an explicit 2 with a positive letter id sends the
        // request. The call is fire-and-forget, and its result only goes to DefaultSubscriber.
        if (getIntent().getIntExtra("from", 0) == 2 && mDetail.letter_id > 0) {
            LetterNetManager.markLetterRead(mDetail.letter_id, 0, QueenUserManager.getInstance().getGender())
                    .subscribe(new DefaultSubscriber("markLetterRead"));
        }
    }
}
