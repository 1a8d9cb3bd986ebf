/*
 * Shows a list of sample text lines, one per row, and turns a tap on any sample into a tracking
 * event plus a jump to the create-topic page for the topic given to the constructor. The sample
 * text only fills the row; every row opens the same page.
 */
package com.ralmevia.queen.topic.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmevia.queen.R;
import com.ralmevia.queen.base.PageLauncher;
import com.ralmevia.queen.tracker_report.TrackerReporter;
import com.ralmevia.track.codegen.TrackBjTopicCreateExampleClick;

import java.util.List;

public class TopicCreateSampleAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, not copied; a null list gives zero rows.
     */
    private List<String> samples;

    private Context context;

    private String topic;

    public TopicCreateSampleAdapter(Context context, List<String> samples, String topic){
        this.context = context;
        this.samples = samples;
        this.topic = topic;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new ViewHolder(inflater.inflate(R.layout.item_topic_create_sample, null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder)holder;
        // Each row shows only its sample string; the click handler never reads it.
        viewHolder.setContent(samples.get(position));
    }

    @Override
    public int getItemCount() {
        return samples != null ? samples.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        private TextView contentView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.content);
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackerReporter.report(new TrackBjTopicCreateExampleClick());

                    // With an empty or null topic, a tap only reports tracking and opens nothing;
                    // the same empty third argument is passed for every sample.
                    if (!TextUtils.isEmpty(topic)) {
                        PageLauncher.openCreateTopic(context, topic, "");
                    }
                }
            });
        }

        public void setContent(String content){
            contentView.setText(content);
        }
    }
}
