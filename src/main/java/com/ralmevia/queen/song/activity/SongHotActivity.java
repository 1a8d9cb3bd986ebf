/*
 * Shows the songs of one category or one singer, whose ids come in the intent, in a RecyclerView
 * over the local lyrics list. The presenter loads them once in onCreate and hands them back
 * through requestLrcSuccess, which replaces the list and refreshes the adapter. Tapping a row
 * starts topic creation with that lyric's id and the caller's "from" value, then closes this page.
 */
package com.ralmevia.queen.song.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmevia.queen.R;
import com.ralmevia.queen.base.BaseActivity;
import com.ralmevia.queen.song.SongContract;
import com.ralmevia.queen.song.SongPresenter;
import com.ralmevia.queen.topic.TopicNavigator;
import com.ralmevia.queen.topic.entity.TopicCreateParam;
import com.ralmevia.queen.topic.entity.TopicLyricEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Songs of one category or singer; picking one opens the sing page with its lyric.
 */
public class SongHotActivity extends BaseActivity implements SongContract.IHotSongView, View.OnClickListener {
    private final SongPresenter presenter = new SongPresenter();
    /**
     * Owned by the adapter: only requestLrcSuccess changes it, always followed by
     * notifyDataSetChanged.
     */
    private final List<TopicLyricEntity> lyrics = new ArrayList<>();
    private RecyclerView.Adapter adapter;
    private int from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.song_all_layout);
        ((TextView) findViewById(R.id.bar_title)).setText(getIntent().getStringExtra("SONG_TITLE"));
        findViewById(R.id.bar_back).setOnClickListener(this);
        // The shared layout's category header is hidden; this page uses only the list.
        findViewById(R.id.song_header).setVisibility(View.GONE);
        // A missing id extra is 0 and is sent as it is.
        long categoryId = getIntent().getLongExtra("SONG_CATEGORY_ID", 0);
        long singerId = getIntent().getLongExtra("SONG_SINGER_ID", 0);
        // Copied into the create request when a song is picked.
        from = getIntent().getIntExtra("from", 0);

        RecyclerView list = findViewById(R.id.page_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // An empty anonymous holder; rows are found by id on each bind.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lyric_item, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                final TopicLyricEntity lyric = lyrics.get(position);
                ((TextView) holder.itemView.findViewById(R.id.item_title)).setText(
                        TextUtils.isEmpty(lyric.title) ? lyric.song_name + "-" + lyric.singer : lyric.title);
                ((TextView) holder.itemView.findViewById(R.id.item_content)).setText(lyric.first_part);
                // Re-set on each bind so a recycled row opens the lyric now in it, not the one it
                // showed before.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        singLyric(lyric);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return lyrics.size();
            }
        };
        list.setAdapter(adapter);
        getLifecycle().addObserver(presenter);
        presenter.setHotSongView(this);
        // Asks for count 50 starting at first 0 with type 2; only the category and singer ids come
        // from the intent.
        presenter.requestLrc(50, 0, 2, 0, 0, categoryId, singerId);
    }

    private void singLyric(TopicLyricEntity lyric) {
        TopicCreateParam param = new TopicCreateParam();
        param.tag = "";
        param.content_type = 2;
        param.from = from;
        param.showType = 2;
        // Topic creation needs only the lyric's id; the other fields are fixed for every pick
        // here.
        param.lrc_id = lyric.id;
        TopicNavigator.startCreate(this, param);
        // Finishing after the start means back from the create page does not return to this list.
        finish();
    }

    @Override
    public void requestLrcSuccess(List<TopicLyricEntity> data) {
        // Each answer replaces the list, and a null answer empties it.
        lyrics.clear();
        if (data != null) {
            lyrics.addAll(data);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bar_back) {
            finish();
        }
    }
}
