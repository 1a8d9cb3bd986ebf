/*
 * A label-and-value row: each constructor inflates the user_detail_item layout into this
 * LinearLayout and keeps its two text views, which setData then fills.
 */
package com.ralmevia.queen.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmevia.queen.R;

public class UserBasicItemView extends LinearLayout {
    private TextView titleView;
    private TextView valueView;

    public UserBasicItemView(Context context) {
        super(context);
        initViews();
    }

    public UserBasicItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public UserBasicItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.user_detail_item, this);
        titleView = (TextView) this.findViewById(R.id.title);
        valueView = (TextView) this.findViewById(R.id.value);
    }

    /**
     * Sets both texts on every call, so passing null or an empty string clears that side instead
     * of keeping the old text.
     */
    public void setData(String title, String value) {
        titleView.setText(title);
        valueView.setText(value);
    }
}
