/*
 * Shows a list of city names as tappable rows and marks the row matching the current selection
 * with an icon. setCityData swaps in a new list and selection and redraws every row. Tapping a
 * row's text stores that city, redraws so the icon moves, then passes the city to the listener.
 * Taps do nothing, not even move the icon, until a non-null listener is set.
 */
package com.ralmevia.queen.profile.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmevia.queen.R;

import java.util.List;

public class HomeTownAdapter extends RecyclerView.Adapter {
    /**
     * Kept by reference from setCityData. While it is null, getItemCount reports zero rows, so
     * bindItem is never reached.
     */
    private List<String> cityList;
    /**
     * Matched with equalsIgnoreCase, so a selection of "abc" marks a row reading "ABC". A null
     * selection marks no row.
     */
    private String selectedCity;

    private CitySelectListener listener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever builds this adapter's ViewHolder.
        bindItem((ViewHolder) viewHolder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        // The second argument is the view type. It is passed on, but inflateViewHolder ignores it.
        return inflateViewHolder(viewGroup, position);
    }

    public void setCityData(List<String> cityList, String city) {
        selectedCity = city;
        this.cityList = cityList;
        notifyDataSetChanged();
    }

    public void setOnSelectListener(CitySelectListener listener) {
        this.listener = listener;
    }

    @NonNull
    public ViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.common_select_item, parent, false);
        return new ViewHolder(view);
    }

    public void bindItem(@NonNull final ViewHolder viewHolder, final int position) {

        viewHolder.nameText.setText(cityList.get(position));
        // Only the first row hides its divider, so dividers appear between rows and not before the
        // first.
        if (position == 0) {
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);

        }
        if (cityList.get(position).equalsIgnoreCase(selectedCity)) {
            viewHolder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectIcon.setVisibility(View.GONE);
        }
        viewHolder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The selection is stored before the redraw so that rebinding compares every
                    // row against the tapped city. For example, tapping row 3 while row 1 was
                    // selected leaves the icon only on row 3.
                    selectedCity = cityList.get(position);
                    notifyDataSetChanged();
                    listener.onSelected(cityList.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (cityList != null) {
            return cityList.size();
        } else {
            return 0;
        }
    }

    public interface CitySelectListener {
        void onSelected(String content);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private View divider;
        private ImageView selectIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.name);
            divider = itemView.findViewById(R.id.divider);
            selectIcon = itemView.findViewById(R.id.select_img);
        }
    }
}
