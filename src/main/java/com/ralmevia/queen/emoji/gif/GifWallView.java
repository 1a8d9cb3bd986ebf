/*
 * Shows one gif wall as swipeable pages, each a grid of columns by rows gifs. The default is 5 by
 * 2, so 10 gifs fit on a page. loadGifWall fetches the wall through GifRepository and handles it
 * on the main thread. It sizes the page indicator, splits the images into one GridView per page
 * and installs them in a new FaceVPAdapter. A page listener keeps the indicator in step with the
 * pager. Grid taps reach the listener set by setOnGifItemClickListener, with zero sizes on the
 * MsgGif replaced first.
 */
package com.ralmevia.queen.emoji.gif;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralmevia.queen.R;
import com.ralmevia.queen.chat.entity.msg_entity.MsgGif;
import com.ralmevia.queen.emoji.emoji.EmojiIndicatorView;
import com.ralmevia.queen.emoji.gif.entity.GifWallResult;
import com.ralmevia.queen.util.ImageLoadUtil;
import com.quavatro.ingkee.network.http.DefaultSubscriber;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class GifWallView extends LinearLayout {
    public static final String TAG = "GifWallView";
    private GifItemClickListener gifClickListener;
    private ViewPager viewPager;
    /**
     * Together with rows this sets the page size. getPageCount and the subList bounds in
     * createGridPage both depend on it, so both move together if either value changes.
     */
    private int columns = 5;
    private int rows = 2;

    private EmojiIndicatorView indicator;
    /**
     * Reused across loads. It is cleared before new pages are built, and the new adapter holds
     * this same list.
     */
    private ArrayList<View> pageViews = new ArrayList<>();

    public GifWallView(Context context) {
        this(context, null);
    }

    public GifWallView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifWallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.chat_emojicon, this, true);
        viewPager = findViewById(R.id.face_viewPager);
        indicator = findViewById(R.id.face_indicator);
    }

    public void setOnGifItemClickListener(GifItemClickListener listener) {
        this.gifClickListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void loadGifWall(final int id) {
        // observeOn puts handleResult on the UI thread, which it needs because it changes views.
        // DefaultSubscriber only receives the result, tagged with the wall id.
        GifRepository.getInstance().getGifWall(id).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1() {
            @Override
            public void call(Object o) {
                handleResult((GifWallResult) o);
            }

            public void handleResult(GifWallResult gifWallResult) {
                // A null result, or a result with null images, leaves the current pages and
                // indicator as they were.
                if (gifWallResult != null) {
                    final List<MsgGif> imgs = gifWallResult.images;
                    if (null == imgs) {
                        return;
                    }
                    // The indicator is sized from the same page count the loop below uses, so its
                    // dots match the pages built.
                    updatePageCount(imgs);
                    pageViews.clear();
                    for (int i = 0; i < getPageCount(imgs); i++) {
                        pageViews.add(createGridPage(i, imgs));
                    }
                    FaceVPAdapter mVpAdapter = new FaceVPAdapter(pageViews);
                    viewPager.setAdapter(mVpAdapter);
                    // currentPage starts at 0, the pager's first page. selectPage receives the
                    // previous and the new index, then the new index is remembered.
                    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        int currentPage = 0;

                        @Override
                        public void onPageScrolled(int i, float v, int i1) {

                        }

                        @Override
                        public void onPageSelected(int i) {
                            indicator.selectPage(currentPage, i);
                            currentPage = i;
                        }

                        @Override
                        public void onPageScrollStateChanged(int i) {

                        }
                    });
                }
            }
        }).subscribe(new DefaultSubscriber("GifWallView id:" + id));
    }

    private void updatePageCount(List<MsgGif> data) {
        indicator.setIndicatorCount(getPageCount(data));
    }

    private int getPageCount(List<MsgGif> data) {
        int total = data.size();
        // Rounds the page count up. For example, 23 gifs give 23 % 10 = 3, so the result is 23 /
        // 10 + 1 = 3 pages. Twenty gifs give exactly 2 pages, and an empty list gives 0.
        return total % (columns * rows) == 0 ? total / (columns * rows) : (total / (columns * rows)) + 1;
    }

    @SuppressLint("InflateParams")
    private View createGridPage(final int index, final List<MsgGif> data) {
        View gridview = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.chat_gif_page_grid,
                null);
        GridView gview = (GridView) gridview.findViewById(R.id.chat_gif_gird);
        List<MsgGif> subData = new ArrayList<>();
        // Takes one page's slice, clamped to the list end. With 23 gifs, page 2 covers subList(20,
        // 23) and so holds only 3 items. The slice is copied into its own list.
        subData.addAll(data.subList(columns * rows * index, columns * rows * (index + 1) > data.size() ? data.size() : (index + 1) * (columns *
                rows)));
        gview.setAdapter(new GifGridAdapter(subData, getContext()));
        gview.setNumColumns(columns);
        gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (gifClickListener != null) {
                    // Comes from GifGridAdapter.getItem. The size fix below changes this MsgGif
                    // object itself, which is shared with the wall's image list.
                    MsgGif item = (MsgGif) parent.getItemAtPosition(position);
                    // Fall back to a default size when the gif has no dimensions
                    item.width = item.width == 0 ? 122 : item.width;
                    item.height = item.height == 0 ? 122 : item.height;
                    gifClickListener.onGifClick(position, view, item);
                }

            }
        });
        return gridview;
    }

    @SuppressLint("InflateParams")
    class GifGridAdapter extends BaseAdapter {
        private List<MsgGif> items;
        private Context context;

        public GifGridAdapter(List<MsgGif> list, Context context) {
            items = list;
            this.context = context;
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        class GifViewHolder {
            SimpleDraweeView image;
            TextView title;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            GifViewHolder holder;
            // A recycled view already carries its holder, so the layout is inflated and looked up
            // only for new views.
            if (convertView == null) {
                holder = new GifViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.chat_gif_item, null);
                holder.title = convertView.findViewById(R.id.gif_title);
                holder.image = convertView.findViewById(R.id.gif_img);
                convertView.setTag(holder);
            } else {
                holder = (GifViewHolder) convertView.getTag();
            }
            // Positions past the list leave the reused view's old image and title in place.
            if (position < items.size()) {
                MsgGif gif = items.get(position);
                ImageLoadUtil.loadPicWithListener(gif.fixed_url, holder.image, null);
                holder.title.setText(gif.title);
            }
            return convertView;
        }
    }

    /**
     * Pages are built before they are shown. instantiateItem attaches the stored view and returns
     * it as the page key, so isViewFromObject can compare by identity. destroyItem only detaches
     * the view, so it can be attached again.
     */
    class FaceVPAdapter extends PagerAdapter {
        private List<View> views;

        public FaceVPAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    /**
     * Receives the position within the tapped page, the tapped view and the gif.
     */
    public interface GifItemClickListener {
        void onGifClick(int position, View view, MsgGif gif);
    }
}
