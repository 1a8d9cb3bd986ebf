/*
 * Reuses the song list layout but hides its list and shows only the header, which
 * SongAllHeaderView fills with the categories from the presenter. The bar's action opens the song
 * submission page, and back closes this page. The presenter observes the lifecycle and reports the
 * categories through getLyricNavSuccess.
 */
package com.ralmevia.queen.song.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralmevia.queen.R;
import com.ralmevia.queen.base.BaseActivity;
import com.ralmevia.queen.song.SongAllHeaderView;
import com.ralmevia.queen.song.SongContract;
import com.ralmevia.queen.song.SongPresenter;
import com.ralmevia.queen.song.SongUiManager;
import com.ralmevia.queen.song.entity.SongNavEntity;

/**
 * All songs: every song category as a tag (a tag opens its songs) and the entry to submit a song.
 */
public class AllSongActivity extends BaseActivity implements SongContract.IAllSongView, View.OnClickListener {
    private SongAllHeaderView headerView;
    private final SongPresenter presenter = new SongPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.song_all_layout);
        ((TextView) findViewById(R.id.bar_title)).setText("全部歌曲");
        TextView action = findViewById(R.id.bar_action);
        action.setText("添加歌曲");
        action.setOnClickListener(this);
        findViewById(R.id.bar_back).setOnClickListener(this);
        // This page lists categories only, so the song list from the shared layout stays hidden.
        findViewById(R.id.page_list).setVisibility(View.GONE);
        headerView = findViewById(R.id.song_header);
        // Registered before the request so the presenter is bound to this activity's lifecycle
        // when the answer returns.
        getLifecycle().addObserver(presenter);
        presenter.setAllSongView(this);
        // Asks for the categories with hotCategory 0.
        presenter.getLyricNav(0);
    }

    @Override
    public void getLyricNavSuccess(SongNavEntity.SongNav nav) {
        // A missing nav or category list leaves the header as it was.
        if (nav != null && nav.category != null) {
            headerView.setData(nav.category);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bar_back) {
            finish();
        } else if (v.getId() == R.id.bar_action) {
            // Opens the submission page with the argument 1.
            SongUiManager.Companion.startSongAppendPage(this, 1);
        }
    }
}
