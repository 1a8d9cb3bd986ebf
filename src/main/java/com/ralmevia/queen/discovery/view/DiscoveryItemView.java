/*
 * A frame layout that inflates the discovery item layout into itself and fills an icon, a title
 * and two text lines. The three-argument constructor reads title, content and icon from styled XML
 * attributes. initViews then binds the child views and pushes those values through the same public
 * setters that callers use later.
 */
package com.ralmevia.queen.discovery.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmevia.queen.R;

public class DiscoveryItemView extends FrameLayout {

    private ImageView iconView;
    private TextView titleView;
    private TextView contentView;
    private TextView contentBView;

    private String title;
    private String content;
    private String contentB;
    private int iconRes;

    public DiscoveryItemView(@NonNull Context context) {
        this(context, null);
    }

    public DiscoveryItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscoveryItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Values are read by position in the DiscoveryItemView styleable array: index 2 for the
        // title, 0 for the content and 1 for the icon, where a resource id of 0 means none.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DiscoveryItemView);
        title = a.getString(2);
        content = a.getString(0);
        iconRes = a.getResourceId(1, 0);
        a.recycle();

        // Must run after the attributes are read so the setters can apply them; the second content
        // line has no attribute and keeps the layout's visibility until setContentB is called.
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.discovery_item_layout, this, true);
        iconView = (ImageView) findViewById(R.id.pick_card_icon);
        titleView = (TextView) findViewById(R.id.title);
        contentView = (TextView) findViewById(R.id.content);
        contentBView = (TextView) findViewById(R.id.content_b);

        setTitle(title);
        setContent(content);
        setIcon(iconRes);
    }

    public void setTitle(String text){
        this.title = text;
        // A null title is stored, but the text already on screen stays as it was.
        if (title != null){
            titleView.setText(text);
        }
    }

    public void setContent(String text){
        this.content = text;
        if (content != null){
            contentView.setText(text);
        }
    }

    public void setContentB(String text){
        this.contentB = text;
        // Unlike the other setters, null hides this line entirely instead of leaving the old text
        // showing.
        if (contentB != null){
            contentBView.setVisibility(View.VISIBLE);
            contentBView.setText(contentB);
        } else {
            contentBView.setVisibility(View.GONE);
        }
    }

    public void setIcon(@DrawableRes int resId){
        this.iconRes = resId;
        // A resource id of 0 keeps the image currently shown.
        if (iconRes != 0){
            iconView.setImageResource(resId);
        }
    }

}
