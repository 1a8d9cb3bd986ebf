/*
 * Shows a list of school names as tappable rows and reports the tapped name to a listener.
 * setSchools replaces the list and redraws. Each bound row gets a click handler that reads the
 * name at its position and hands it to the listener, or does nothing when no listener is set. No
 * selected state is kept or drawn.
 */
package com.ralmevia.queen.profile.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmevia.queen.R;

import java.util.List;

public class SchoolAdapter extends RecyclerView.Adapter {
    private List<String> schools;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((ViewHolder) viewHolder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The second argument is the view type. It is passed on, but inflateViewHolder ignores it.
        return inflateViewHolder(viewGroup, i);
    }

    /**
     * May be null. It is read when a tap happens, so a listener set after binding still receives
     * taps on rows already shown.
     */
    private SchoolSelectListener listener;

    public void setSchools(List<String> schools) {
        this.schools = schools;
        notifyDataSetChanged();
    }

    public void setOnSelectListener(SchoolSelectListener listener) {
        this.listener = listener;
    }

    @NonNull
    public ViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.school_item, parent, false);
        return new ViewHolder(view);
    }

    public void bindItem(@NonNull final ViewHolder viewHolder, final int position) {
        // Skips a bind for a position the current list does not hold, such as position 4 of a
        // 3-item list. The row then keeps its earlier text and click handler.
        if (schools == null || schools.size() <= position) {
            return;
        }
        viewHolder.nameText.setText(schools.get(position));
        viewHolder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelected(schools.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (schools != null) {
            return schools.size();
        } else {
            return 0;
        }
    }

    public interface SchoolSelectListener {
        void onSelected(String content);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;

        public ViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.name);
        }
    }
}
