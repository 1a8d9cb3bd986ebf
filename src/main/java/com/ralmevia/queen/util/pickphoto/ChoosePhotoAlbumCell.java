/*
 * Builds one row of the album list. The constructor inflates the row layout and keeps its four
 * views, and bindData refills them each time the list adapter hands the row a PhotoAlbum. The
 * cover is loaded from the album's path over a placeholder, next to the name, the photo count and
 * a tick that shows only for the chosen album.
 */
package com.ralmevia.queen.util.pickphoto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.ralmevia.common.ui.listview.cell.ListCell;
import com.ralmevia.fresco.FrescoLoader;
import com.ralmevia.queen.R;

/**
 * 相册选择的 Item
 */
public class ChoosePhotoAlbumCell extends RelativeLayout implements ListCell<PhotoAlbum> {
    private SimpleDraweeView albumImage;
    private TextView nameText;
    private TextView countText;
    private ImageView chosenIcon;

    public ChoosePhotoAlbumCell(Context context) {
        super(context);
        initViews();
    }

    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.cell_choose_photoalbum, this);
        albumImage = (SimpleDraweeView) findViewById(R.id.img_album);
        nameText = (TextView) findViewById(R.id.txt_album_name);
        countText = (TextView) findViewById(R.id.txt_album_size);
        chosenIcon = (ImageView) findViewById(R.id.img_chosen);
    }

    @Override
    public void bindData(PhotoAlbum data, int position) {
        // The placeholder goes in before the load starts, so a reused row does not keep showing
        // the previous album's cover.
        albumImage.setImageResource(R.drawable.default_pic_s);
        String thumbnailPath = "file://" + data.path;

        FrescoLoader.loadImage(albumImage,thumbnailPath, ImageRequest.CacheChoice.DEFAULT);

        nameText.setText(data.name);
        countText.setText(data.count + "张");
        // GONE rather than INVISIBLE, so unchosen rows reserve no space for the tick.
        chosenIcon.setVisibility(data.isChosen ? View.VISIBLE : View.GONE);
    }
}
