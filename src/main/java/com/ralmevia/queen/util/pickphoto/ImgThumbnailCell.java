/*
 * Grid cell showing one PhotoInfo. Its image view is sized once from the static thumbnailWidth and
 * thumbnailHeight when the cell is built. bindData then either shows the camera icon for the
 * take-picture entry, or a placeholder followed by the photo at info.path, both loaded through
 * DialogStackManager.
 */
package com.ralmevia.queen.util.pickphoto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralmevia.common.ui.listview.cell.ListCell;
import com.ralmevia.queen.R;

/**
 * 照片缩略图
 */
public class ImgThumbnailCell extends RelativeLayout implements ListCell {
    private ImageView thumbnail;

    /**
     * Shared by every cell and read only in initViews, so they must be set before cells are
     * created. Left at 0, the image view is given zero size.
     */
    public static int thumbnailWidth = 0;
    public static int thumbnailHeight = 0;

    public ImgThumbnailCell(Context context) {
        super(context);
        initViews();
    }

    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.cell_user_photo, this);
        thumbnail = (ImageView) findViewById(R.id.img_photo_thumbnail);
        ViewGroup.LayoutParams params = thumbnail.getLayoutParams();
        params.width = thumbnailWidth;
        params.height = thumbnailHeight;
    }

    @Override
    public void bindData(Object data, int position) {
        // data must be a PhotoInfo; anything else throws ClassCastException.
        PhotoInfo info = (PhotoInfo) data;
        if (info.isTakePicture) {
            thumbnail.setImageResource(R.drawable.global_photo_camera);
            DialogStackManager.getInstance().loadImage("default", thumbnailWidth, thumbnailHeight, thumbnail);
        } else {
            thumbnail.setImageResource(R.drawable.default_pic_s);
            DialogStackManager.getInstance().loadImage(info.path, thumbnailWidth, thumbnailHeight, thumbnail);
        }
    }
}
