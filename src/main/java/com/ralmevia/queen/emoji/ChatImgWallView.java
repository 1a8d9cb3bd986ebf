/*
 * Emoji and GIF picker: a horizontal strip of tab icons sits above a pager whose first page is an
 * emoji grid and whose other pages are GIF walls. The tab adapter and the pager adapter are given
 * the same icons list. That list starts with a single local emoji tab and is refilled in place
 * when the GIF repository delivers its tab list on the main thread. Selecting a page highlights
 * the matching tab, and tapping a tab moves the pager, so tab index and page index must stay
 * equal.
 */
package com.ralmevia.queen.emoji;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralmevia.queen.R;
import com.ralmevia.queen.emoji.emoji.EmojiIconView;
import com.ralmevia.queen.emoji.gif.GifRepository;
import com.ralmevia.queen.emoji.gif.GifWallView;
import com.ralmevia.queen.emoji.gif.adapter.ChatImgWallIconAdapter;
import com.quavatro.ingkee.network.http.DefaultSubscriber;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Description: Emoji表情选择器
 */

public class ChatImgWallView extends RelativeLayout {

    private ViewPager viewPager;
    /**
     * Package-visible pager adapter; it reads the icons list shared with the tab adapter.
     */
    ImgVPAdapter pagerAdapter;
    private RecyclerView tabsView;
    /**
     * Created once here and reused as page 0 whenever the pager instantiates that page; the
     * picker's emoji listeners are forwarded to it.
     */
    private EmojiIconView emojiIconView;

    /**
     * Handed to each GIF wall when its page is created, so a listener set later reaches only pages
     * built after that.
     */
    private GifWallView.GifItemClickListener gifListener;
    private ChatImgWallIconAdapter iconAdapter;
    /**
     * Tab entries; index 0 is the emoji tab and later entries are GIF tabs whose id selects the
     * wall to load.
     */
    private List<ImgWallIconEntity> icons;


    public ChatImgWallView(Context context) {
        this(context, null);
    }

    public ChatImgWallView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatImgWallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.chat_img_wall_layout, this);
        viewPager = (ViewPager) root.findViewById(R.id.images_vp);
        tabsView = (RecyclerView) root.findViewById(R.id.img_tabs);
        emojiIconView = new EmojiIconView(getContext());

        // Starts with no items, so getCount reports one page until setItems is called a few lines
        // below.
        pagerAdapter = new ImgVPAdapter(null);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab highlight in step with the visible page, which relies on tabs and
                // pages sharing indexes.
                iconAdapter.selectIcon(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        tabsView.setLayoutManager(layoutManager);
        iconAdapter = new ChatImgWallIconAdapter();
        tabsView.setAdapter(iconAdapter);
        // Seeds a single emoji tab so the picker has its emoji page before the network tab list
        // arrives, or if it never does.
        icons = new ArrayList<>();
        ImgWallIconEntity emojiIcon = new ImgWallIconEntity();
        emojiIcon.res = R.drawable.emoji_wall_icon;
        icons.add(emojiIcon);
        iconAdapter.setIcons(icons);
        pagerAdapter.setItems(icons);
        //拉取icons
        GifRepository.getInstance().getTabs().observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1<List<ImgWallIconEntity>>() {
            @Override
            public void call(List<ImgWallIconEntity> imgWallIconEntities) {
                updateIcons(imgWallIconEntities);
            }
            // Rebuilds the shared list in place: a fresh emoji entry goes first, then the fetched
            // tabs, so fetched tab n becomes page n+1. For example, three fetched tabs give four
            // entries and pages 0 to 3. A null response leaves the seeded list unchanged. Both
            // adapters are then given the list again, and for the pager this calls
            // notifyDataSetChanged.
            public void updateIcons(List<ImgWallIconEntity> response){
                if (response != null){
                    ImgWallIconEntity emojiIcon = new ImgWallIconEntity();
                    emojiIcon.res = R.drawable.emoji_wall_icon;
                    icons.clear();
                    icons.add(emojiIcon);
                    icons.addAll(response);

                    iconAdapter.setIcons(icons);
                    pagerAdapter.setItems(icons);
                }
            }
        }).subscribe(new DefaultSubscriber("getWallIcons"));

        iconAdapter.setOnRcItemClickListener(new ChatImgWallIconAdapter.OnRcItemClickListener() {
            @Override
            public void onIconClick(View view, int pos) {
                // Taps on positions past the end of the icons list are ignored.
                if (pos < icons.size()){
                    viewPager.setCurrentItem(pos);
                }
            }
        });


    }

    public void setOnEmojiconBackspaceClickedListener(EmojiIconView.OnEmojiconBackspaceClickedListener listener){
        emojiIconView.setOnEmojiconBackspaceClickedListener(listener);
    }

    public void setOnEmojiconClickedListener(EmojiIconView.OnEmojiconClickedListener listener){
        emojiIconView.setOnEmojiconClickedListener(listener);
    }

    public void setOnGifItemClickListener(GifWallView.GifItemClickListener listener){
        this.gifListener = listener;
    }


    /**
     * Builds page views on demand: position 0 adds the shared emoji view, and any other position
     * creates a new GIF wall for that tab's id; destroyItem removes whichever view was returned.
     */
    private class ImgVPAdapter extends PagerAdapter{
        private List<ImgWallIconEntity> items;

        public ImgVPAdapter(List<ImgWallIconEntity> items) {
            this.items = items;
        }

        public void setItems(List<ImgWallIconEntity> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // With no list yet, one page is reported so the emoji page can still show.
            return items != null? items.size(): 1;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            if (position == 0){
                container.addView(emojiIconView);
                return emojiIconView;
            } else {
                GifWallView gifView = new GifWallView(getContext());
                gifView.setOnGifItemClickListener(gifListener);
                // Positions above 0 exist only when items is non-null with more than one entry, so
                // items is always set when this branch runs.
                gifView.loadGifWall(items.get(position).id);
                container.addView(gifView);
                return gifView;
            }

        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
