/*
 * Emoji keyboard panel: a LinearLayout that inflates its own layout, then, in a posted task,
 * splits the EmojiData list into pages of a 7 by 3 grid whose last cell is a delete key, and shows
 * them in a ViewPager with a page indicator. Each page is a GridView backed by an
 * EmojiGridAdapter, and FaceVPAdapter hands the prebuilt pages to the pager. Taps go to the
 * registered emoji or backspace listener, and both listeners are cleared when the view detaches.
 * The static helpers insertEmojicon and deleteBackward let a listener apply those taps to an
 * EditText.
 */
package com.ralmevia.queen.chat.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmevia.queen.R;
import com.ralmevia.queen.emoji.emoji.EmojiIndicatorView;
import com.ralmevia.queen.emoji.emoji.data.EmojiData;
import com.ralmevia.queen.emoji.emoji.model.Emojicon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EmojiIconView extends LinearLayout {

    public static final String TAG = "EmojiIconView";
    private List<Emojicon> emojis;//表情实体数据
    /**
     * Each page grid has columns times rows cells; with 7 and 3 that is 21 cells, and the last one
     * holds the delete key, so a page shows 20 emojis.
     */
    private int columns = 7; //每页列数
    private int rows = 3; //每页行数
    private OnEmojiconClickedListener emojiconListener;
    private ViewPager viewPager;
    private OnEmojiconBackspaceClickedListener backspaceListener;
    /**
     * One prebuilt grid per page; FaceVPAdapter holds this same list, so setupPages clears it
     * before refilling.
     */
    private ArrayList<View> pageViews = new ArrayList<View>();
    private EmojiIndicatorView indicatorView;//翻页显示条

    public EmojiIconView(Context context) {
        this(context, null);
    }

    public EmojiIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmojiIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.chat_emojicon, this, true);
        viewPager = (ViewPager) this.findViewById(R.id.face_viewPager);
        indicatorView = (EmojiIndicatorView) this.findViewById(R.id.face_indicator);
        // Loading the emoji list and building the pages is deferred through post, so it runs later
        // on the UI thread instead of inside the constructor; the pager has no adapter until then.
        post(new Runnable() {
            @Override
            public void run() {
                emojis = Arrays.asList(EmojiData.emojis);
                setupPages(emojis);
            }
        });
    }

    public void setOnEmojiconBackspaceClickedListener(OnEmojiconBackspaceClickedListener listener) {
        backspaceListener = listener;
    }

    public void setOnEmojiconClickedListener(OnEmojiconClickedListener listener) {
        emojiconListener = listener;
    }

    /**
     * Sets the indicator's page count, builds one grid per page into pageViews, and gives that
     * list to a new pager adapter; each call also registers one more page-change listener.
     */
    private void setupPages(List<Emojicon> emojis) {
        updateIndicator(emojis);
        pageViews.clear();
        for (int i = 0; i < getPageCount(emojis); i++) {
            pageViews.add(createPage(i, emojis));
        }
        FaceVPAdapter adapter = new FaceVPAdapter(pageViews);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Keeps the previously selected page so the indicator can be told both the old and the
            // new position.
            int currentPage = 0;//viewPager上一次选中页

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                indicatorView.selectPage(currentPage, position);
                currentPage = position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * 更新指示器
     */
    private void updateIndicator(List<Emojicon> emojis) {
        indicatorView.setIndicatorCount(getPageCount(emojis));
    }

    /**
     * 总共有多少页
     */
    private int getPageCount(List<Emojicon> emojis) {
        // A page holds columns*rows-1 emojis because one cell is the delete key, and this is a
        // ceiling division: 45 emojis at 20 per page gives 45 % 20 = 5, so 45 / 20 + 1 = 3 pages;
        // 40 gives exactly 2, and an empty list gives 0.
        int count = emojis.size();
        //根据GradView的列和行，动态设置每页item的个数
        return count % (columns * rows - 1) == 0 ?
                count / (columns * rows - 1) : count / (columns * rows - 1) + 1;
    }

    /**
     * 创建表情页
     */
    @SuppressLint("InflateParams")
    private View createPage(int page, List<Emojicon> emojis) {
        View view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.chat_emoji_page_grid, null);
        GridView grid_view = (GridView) view.findViewById(R.id.chart_face_gv);
        List<Emojicon> subList = new ArrayList<Emojicon>();
        // Copies this page's slice and clamps the end to the list size: page 2 of 45 emojis covers
        // indices 40 to 45, which is five items.
        subList.addAll(emojis.subList(page * (columns * rows - 1),
                (columns * rows - 1) * (page + 1) > emojis.size() ? emojis
                        .size() : (columns * rows - 1) * (page + 1)));

        //余下的位置补空
        if (subList.size() < columns * rows - 1) {
            int size = subList.size();
            // Pads a short last page with nulls up to columns*rows-1 entries, so the delete key
            // always lands at index 20; the five-item page gets 15 nulls.
            for (int i = size; i < columns * rows - 1; i++) {
                subList.add(null);
            }
        }
        // The final cell is a marker Emojicon with isDelete set, and the grid adapter draws it as
        // the delete icon.
        Emojicon emojicon = new Emojicon();
        emojicon.isDelete = true;
        subList.add(emojicon);

        EmojiGridAdapter mGvAdapter = new EmojiGridAdapter(subList, getContext());
        grid_view.setAdapter(mGvAdapter);
        grid_view.setNumColumns(columns);
        // 单击表情执行的操作
        grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Index 20 is the delete cell on every page. Any other index, including padded
                // null cells, goes to the emoji listener, so that listener can receive null.
                if (position == columns * rows - 1) {
                    if (backspaceListener != null)
                        backspaceListener.onBackspaceClicked();
                } else {
                    if (emojiconListener != null)
                        emojiconListener.onEmojiconClicked((Emojicon) parent.getItemAtPosition(position));
                }
            }
        });

        return grid_view;
    }

    /**
     * 表情选择接口
     */
    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }

    public interface OnEmojiconBackspaceClickedListener {
        void onBackspaceClicked();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Listeners are dropped on detach, so taps after that do nothing until the listeners are
        // set again.
        backspaceListener = null;
        emojiconListener = null;
    }

    /**
     * 在光标处插入表情，有选中内容时替换选中内容
     */
    public static void insertEmojicon(EditText editText, Emojicon emojicon) {
        if (editText == null || emojicon == null) {
            return;
        }

        // getSelectionStart is negative when the field has no selection, and then the emoji is
        // appended. Otherwise min and max put the bounds in order, so a selection made backwards
        // from 5 to 2 still replaces characters 2 to 5.
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start < 0) {
            editText.append(emojicon.getEmoji());
        } else {
            editText.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji(), 0, emojicon.getEmoji().length());
        }
    }

    /**
     * 模拟软键盘删除键
     */
    public static void deleteBackward(EditText editText) {
        // Sends a single key-down for DEL, flagged as coming from the soft keyboard, and lets the
        // EditText handle it as a backspace.
        editText.dispatchKeyEvent(new KeyEvent(
                0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
    }

    /**
     * 表情适配器
     */
    @SuppressLint("InflateParams")
    class EmojiGridAdapter extends BaseAdapter {

        private List<Emojicon> emojis;
        private Context context;

        public EmojiGridAdapter(List<Emojicon> emojis, Context context) {
            this.emojis = emojis;
            this.context = context;
        }

        @Override
        public int getCount() {
            return emojis.size();
        }

        @Override
        public Object getItem(int position) {
            return emojis.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.chat_emojicon_item, null);
                viewHolder.emojiText = (TextView) convertView.findViewById(R.id.emojicon_icon);
                viewHolder.deleteIcon = (ImageView) convertView.findViewById(R.id.emojicon_delete);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Null padding entries skip binding, and the row is returned as it was inflated or
            // recycled.
            Emojicon view = emojis.get(position);
            if (view != null) {
                if (view.isDelete) {
                    viewHolder.deleteIcon.setVisibility(VISIBLE);
                    viewHolder.emojiText.setVisibility(GONE);
                } else {
                    viewHolder.deleteIcon.setVisibility(GONE);
                    viewHolder.emojiText.setVisibility(VISIBLE);
                    viewHolder.emojiText.setText(view.getEmoji());
                }
            }
            return convertView;
        }

        class ViewHolder {
            TextView emojiText;//表情文字
            ImageView deleteIcon;//表情删除按钮
        }

    }

    /**
     * Pager adapter over the prebuilt page views. instantiateItem adds the existing view and
     * returns it as its key, destroyItem removes it, and isViewFromObject compares by identity, so
     * the pager reuses pages rather than rebuilding them.
     */
    class FaceVPAdapter extends PagerAdapter {

        private List<View> pages;

        public FaceVPAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

}
