/*
 * Builds a tab bar from a list of MainTabEntity items, one MainTabItem per entry, each tagged with
 * its tab_name so later lookups and clicks go by that name. A click notifies the
 * OnTabClickListener only when its tag differs from selectedTab, and then always reselects that
 * tab. Selecting restyles the whole bar and re-applies the stored messageCount to the message tab.
 */
package com.ralmevia.queen.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ralmevia.queen.R;
import com.ralmevia.queen.entity.MainTabEntity;
import com.ralmevia.queen.util.DensityUtils;
import com.quavatro.ingkee.base.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class MainTabLayout extends LinearLayout {
    private final static String TAB_HALL = "HallTab";
    private final static String TAB_MESSAGE = "Message";//此处对应的是接口返回的结果中，标识该项目是什么项目，要注意，正确填写
    private LinearLayout tabContainer;
    private int messageCount = 0;
    /**
     * Starts at the hall tab, so a first tap on the hall tab does not reach the click listener.
     */
    private String selectedTab = TAB_HALL;

    private List<MainTabItem> tabItems = new ArrayList<>();

    public MainTabLayout(Context context) {
        super(context);
        initViews();
    }

    public MainTabLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MainTabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.main_tab_layuot, this);
        tabContainer = (LinearLayout) findViewById(com.ralmevia.chatui.R.id.container);
    }

    public void setData(List<MainTabEntity> list) {
        // A null list leaves the current tabs in place; any other list, even an empty one, first
        // removes every tab and spacer.
        if (list == null) {
            return;
        }
        tabContainer.removeAllViews();
        tabItems.clear();
        for (MainTabEntity entity : list) {
            MainTabItem mainTabItem = new MainTabItem(getContext());
            // Each tab takes 9/20 of the screen width in integer math, so on a 1080 px wide screen
            // a tab is 486 px and the spacer after the hall tab is 108 px.
            int tabBtn1Width = (int) (DensityUtils.getScreenWidth(AppUtils.getContext()) * 9 / 20);
            mainTabItem.setLayoutParams(new LayoutParams(tabBtn1Width, LayoutParams.MATCH_PARENT));
            // Only the two known names get a label and a color; an entry with any other name still
            // becomes a tagged, clickable tab.
            if (TextUtils.equals(entity.tab_name, TAB_HALL)) {
                mainTabItem.setTabInfo(AppUtils.getString(R.string.m_index), R.drawable.tab_discovery_btn, Color.WHITE);

            } else if (TextUtils.equals(entity.tab_name, TAB_MESSAGE)) {
                mainTabItem.setTabInfo(AppUtils.getString(R.string.m_message), R.drawable.tab_message_btn, Color.WHITE);
            }
            mainTabItem.setTag(entity.tab_name);
            mainTabItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.equals((String) v.getTag(), selectedTab)) {
                        if (tabClickListener != null) {
                            tabClickListener.tabClick((String) v.getTag());
                        }
                    }
                    // This runs even on a repeat tap, so tapping the current tab reapplies its
                    // style without notifying the listener.
                    setSelect((String) v.getTag());
                }
            });
            tabItems.add(mainTabItem);
            tabContainer.addView(mainTabItem);
            // The spacer goes right after the hall tab, so the hall tab's position in the list
            // decides where the gap appears.
            if(mainTabItem.getTag().equals(TAB_HALL)) {
                View view = new View(getContext());
                int spacerWidth = (int) (DensityUtils.getScreenWidth(AppUtils.getContext()) * 2 / 20);
                view.setLayoutParams(new LayoutParams(spacerWidth, LayoutParams.MATCH_PARENT));
                tabContainer.addView(view);
            }
        }
    }

    /**
     * If no tab carries tabName, every indicator is hidden and selectedTab keeps its old value.
     */
    public void setSelect(String tabName) {
        if(TextUtils.equals(tabName, TAB_MESSAGE)) {
            setTabBarStyle(true);
        } else {
            setTabBarStyle(false);
        }
        for (MainTabItem i : tabItems) {
            if (TextUtils.equals((String) i.getTag(), tabName)) {
                i.setSelect(true);
                selectedTab = (String) i.getTag();
            } else {
                i.setSelect(false);
            }
        }
        // Re-pushes the saved count, so a count set before setData created the message tab still
        // shows once any tab is selected.
        setMessageCount(messageCount);
    }

    /**
     * The container background must be a GradientDrawable. Its colors are replaced with a
     * top-to-bottom pair: both white with dark label text when the message tab is selected,
     * otherwise the two fixed colors below with white labels.
     */
    public void setTabBarStyle(boolean isSelectedMessage) {
        GradientDrawable gradientDrawable = (GradientDrawable) tabContainer.getBackground();
        int textColor = Color.WHITE;
        int[] colors = new int[2];
        if(isSelectedMessage) {
            textColor = getResources().getColor(R.color.dark_black);
            gradientDrawable.setColor(Color.WHITE);
            colors[0] = Color.WHITE;
            colors[1] = Color.WHITE;
        } else {
            colors[0] = Color.parseColor("#20DDE4");
            colors[1] = Color.parseColor("#24E5EC");
        }
        gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        gradientDrawable.setColors(colors);
        tabContainer.setBackground(gradientDrawable);
        for(MainTabItem mainTabItem : tabItems) {
            mainTabItem.setColor(textColor);
        }
    }

    public void setMessageCount(int count) {
        this.messageCount = count;
        MainTabItem messageTav = null;
        // If several tabs are tagged as the message tab, the last one found gets the count.
        for (MainTabItem i : tabItems) {
            if (TextUtils.equals((String) i.getTag(), TAB_MESSAGE)) {
                messageTav = i;
            }
        }
        if (messageTav != null) {
            messageTav.setMessageCount(messageCount);
        }
    }

    private OnTabClickListener tabClickListener;

    public void setTabClickListener(OnTabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    public interface OnTabClickListener {
        void tabClick(String tag);
    }
}
