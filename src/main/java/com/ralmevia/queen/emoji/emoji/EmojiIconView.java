/*
 * Paged emoji keyboard: the emoji table is split into pages of rows times columns minus one
 * emojis, each shown in a grid whose last cell is a delete key. Pages are built once, after the
 * constructor, by a runnable posted to the view's message queue. A page indicator is sized to the
 * page count and moved as pages change. Grid taps go to the emoji listener or the backspace
 * listener, and both listeners are dropped when the view leaves the window. Two static helpers
 * apply a chosen emoji or a delete key press to an EditText.
 */
package com.ralmevia.queen.emoji.emoji;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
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
import com.ralmevia.queen.emoji.emoji.data.EmojiData;
import com.ralmevia.queen.emoji.emoji.model.Emojicon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EmojiIconView extends LinearLayout{

    public static final String TAG = "EmojiIconView";
    private OnEmojiconBackspaceClickedListener backspaceListener;
    private OnEmojiconClickedListener clickListener;
    /**
     * Grid shape: 7 columns by 3 rows gives 21 cells per page, of which 20 hold emojis and the
     * last is the delete key.
     */
    private int columns = 7;
    private int rows = 3;
    private List<Emojicon> emojis;
    /**
     * Reused page list; showEmojis clears it before rebuilding, so pages are not duplicated.
     */
    private ArrayList<View> pageViews = new ArrayList<>();
    private ViewPager viewPager;
    private EmojiIndicatorView indicator;



    public void setOnEmojiconBackspaceClickedListener(EmojiIconView.OnEmojiconBackspaceClickedListener listener) {
        this.backspaceListener = listener;
    }

    public void setOnEmojiconClickedListener(EmojiIconView.OnEmojiconClickedListener listener) {
        this.clickListener = listener;
    }

    public EmojiIconView(Context context) {
        this(context, null);
    }

    public EmojiIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmojiIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.chat_emojicon, this, true);
        viewPager = (ViewPager) findViewById(R.id.face_viewPager);
        indicator = (EmojiIndicatorView) findViewById(R.id.face_indicator);
        // Loading the emoji table and building the pages is deferred to a posted runnable, so
        // until it runs the pager has no adapter and the indicator has no count.
        post(new Runnable() {
            @Override
            public void run() {
                emojis = Arrays.asList(EmojiData.emojis);
                showEmojis(emojis);
            }
        });


    }

    private void showEmojis(List<Emojicon> emojis){
        updateIndicator(emojis);
        pageViews.clear();
        for (int i = 0; i < countPages(emojis); i++){
            pageViews.add(createPage(i, emojis));
        }
        FaceVPAdapter pagerAdapter = new FaceVPAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Kept on the listener so the indicator receives both the old and the new page on each
            // selection.
            int previousPosition = 0;
            @Override
            public void onPageSelected(int position) {
                indicator.selectPage(previousPosition, position);
                previousPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void updateIndicator(List<Emojicon> mEmojicon){
        int pageCount = countPages(mEmojicon);
        indicator.setIndicatorCount(pageCount);
    }

    /**
     * Pages needed at 20 emojis per page, rounding up: 45 emojis give 45 / 20 = 2 full pages plus
     * one page for the remaining 5, so 3 pages; exactly 40 give 2, and an empty list gives 0.
     */
    private int countPages(List<Emojicon> mEmojicon){
        int count ;
        int size = mEmojicon.size();
        if(size % (rows * columns - 1) == 0){
            count = size / (rows * columns - 1);
        }else{
            count = size / (rows * columns - 1) + 1;
        }
        return count;
    }

    @SuppressLint("InflateParams")
    private View createPage(int pageIndex, List<Emojicon> emojis){
        View root = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.chat_emoji_page_grid, null);
        GridView pageEmojis = (GridView) root.findViewById(R.id.chart_face_gv);
        List<Emojicon> pageOfEmojis = new ArrayList<>();
        // Takes emojis from 20 * pageIndex up to the next multiple of 20, capped at the list size;
        // page 2 of 45 takes indices 40 to 45, which is five emojis.
        pageOfEmojis.addAll(emojis.subList((rows * columns - 1) * pageIndex
                , (rows * columns - 1) * (pageIndex + 1)>emojis.size() ? emojis.size() : (rows * columns - 1) * (pageIndex + 1)));
        // Pads a short last page with null cells up to 20, so the delete entry always lands in
        // cell 20, the bottom-right of the 7 by 3 grid; the five-emoji page gets 15 nulls.
        if(pageOfEmojis.size()<(rows * columns - 1)){
            for (int i = pageOfEmojis.size(); i < (rows * columns - 1); i++) {
                pageOfEmojis.add(null);
            }
        }
        Emojicon localEmojicon = new Emojicon();
        localEmojicon.isDelete = true;
        pageOfEmojis.add(localEmojicon);
        EmojiGridAdapter adapter = new EmojiGridAdapter(pageOfEmojis,getContext());
        pageEmojis.setAdapter(adapter);
        pageEmojis.setNumColumns(columns);
        pageEmojis.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Cell 20 is the delete key on every page because of the padding; any other cell
                // is reported to the emoji listener.
                if (i == columns * rows - 1) {
                    if (EmojiIconView.this.backspaceListener != null)
                        EmojiIconView.this.backspaceListener.onBackspaceClicked();
                } else {
                    if (EmojiIconView.this.clickListener != null)
                        EmojiIconView.this.clickListener.onEmojiconClicked((Emojicon)adapterView.getItemAtPosition(i));
                }
            }
        });
        return root;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Listeners are cleared on detach, so a host that reattaches this view must set them
        // again.
        this.backspaceListener = null;
        this.clickListener = null;
    }

    /**
     * Grid adapter over one page's 21 entries, which may include null padding and end with an
     * entry flagged isDelete.
     */
    @SuppressLint("InflateParams")
    class EmojiGridAdapter extends BaseAdapter {
        private List<Emojicon> emojis;
        private Context context;

        public EmojiGridAdapter(List<Emojicon> emojis, Context _context) {
            this.emojis = emojis;
            this.context = _context;
        }

        public int getCount() {
            return this.emojis.size();
        }

        public Object getItem(int position) {
            return this.emojis.get(position);
        }

        public long getItemId(int position) {
            return (long)position;
        }

        public View getView(int position, View contentView, ViewGroup viewGroup) {
            View localItemView = contentView;
            GridViewHolder holder;
            // Inflates a cell and caches its two child views in a tag holder only when no recycled
            // view is given; a recycled cell reuses its holder.
            if(contentView == null){
                holder = new GridViewHolder();
                localItemView = LayoutInflater.from(context).inflate(R.layout.chat_emojicon_item, null);
                holder.textView = (TextView) localItemView.findViewById(R.id.emojicon_icon);
                holder.deleteView = (ImageView) localItemView.findViewById(R.id.emojicon_delete);
                localItemView.setTag(holder);
            }else {
                holder = (GridViewHolder) contentView.getTag();
            }
            Emojicon emojicon = emojis.get(position);
            if(emojicon != null){
                // The delete entry shows only the delete image, and an emoji entry shows only its
                // text.
                if(emojicon.isDelete){
                    holder.deleteView.setVisibility(View.VISIBLE);
                    holder.textView.setVisibility(View.GONE);
                }else {
                    holder.deleteView.setVisibility(View.GONE);
                    holder.textView.setVisibility(View.VISIBLE);
                    holder.textView.setText(emojicon.getEmoji());
                }
            }
            return localItemView;
        }

        class GridViewHolder{
            TextView textView;
            ImageView deleteView;
        }
    }

    /**
     * Pager adapter over the prebuilt page views: each page is a fixed view that is added on
     * instantiate and removed on destroy.
     */
    class FaceVPAdapter extends PagerAdapter{

        private List<View> pages;

        public FaceVPAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            container.addView(pages.get(position));
            return pages.get(position);
        }
    }
    /**
     * Interface EmojiconBackspaceClickedListener.
     */
    public interface OnEmojiconBackspaceClickedListener {
        void onBackspaceClicked();
    }

    /**
     * Interface EmojiconClickedListener.
     */
    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }

    /**
     * Inserts the emoji at the cursor, replacing any selected text.
     *
     * @param editText editText
     * @param emojicon emoji characters
     */
    public static void insertEmojicon(EditText editText, Emojicon emojicon) {

        // A null text field or a null emoji is ignored.
        if (editText == null || emojicon == null) {
            return;
        }

        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        // A negative selection start means there is no cursor, so the emoji is appended at the
        // end.
        if (start < 0) {
            editText.append(emojicon.getEmoji());
        } else {
            // Ordering the bounds handles selections made backwards: a selection from 5 to 2
            // replaces characters 2 to 5 with the emoji.
            editText.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji(), 0, emojicon.getEmoji().length());
        }
    }

    /**
     * Sends a delete key press to the edit text.
     *
     * @param editText editText
     */
    public static void deleteEmoji(EditText editText) {
        // Sends only a key-down of KEYCODE_DEL, action 0, to the EditText, which handles it as a
        // delete key press.
        KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, 6);
        editText.dispatchKeyEvent(event);
    }
}
