/*
 * Full-screen image picker. Construction records the owner in the static DialogStack, sizes
 * thumbnails for four columns, shows an empty grid and starts an ImageScanner. When the scan
 * finishes, the first album's photos fill the grid. Tapping the title opens
 * ChoosePhotoAlbumChooseDialog over the same album list, and its choice swaps the grid data.
 * Tapping a cell either starts the camera or opens the image, with requestCode choosing the call.
 * DialogStack's stack and activity are cleared when the window detaches or a dismiss listener is
 * set, and dismiss releases DialogStackManager.
 */
package com.ralmevia.queen.util.pickphoto;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.ralmevia.common.ui.listview.adapter.CellAdapter;
import com.ralmevia.common.util.toast.ToastUtils;
import com.ralmevia.queen.R;
import com.ralmevia.queen.base.widget.QueenTitleBar;
import com.ralmevia.queen.util.ImageNavigator;
import com.quavatro.ingkee.base.utils.collection.CollectionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Stack;

/**
 * 选择本地的图片
 */
public class PickLocalImageDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener,
        ChoosePhotoAlbumChooseDialog.PhotoAlbumChosenListener {
    public static final String TAG = "PickLocalImageDialog";

    /**
     * Default code. setRequestCode replaces it, and onItemClick branches on the value.
     */
    private int requestCode = 1001;

    private QueenTitleBar titleBar;
    private GridView gridView;


    private CellAdapter<PhotoInfo> photoAdapter;
    private ArrayList<PhotoInfo> photoInfos;
    private ArrayList<PhotoAlbum> albums;
    private ImageScanner imageScanner;

    private TextView pageTitle;


    public PickLocalImageDialog(Activity owner) {
        super(owner, R.style.BottomShowDialog);

        // Static state, so each new picker overwrites what an earlier one stored.
        DialogStack.activity = owner;
        setOwnerActivity(owner);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // A fresh stack with this dialog at the bottom, replacing any earlier stack.
        DialogStack.stack = new Stack<>();
        DialogStack.stack.push(this);

        setContentView(R.layout.dialog_pickimage);
        titleBar = (QueenTitleBar) findViewById(R.id.title_bar);
        findViewById(R.id.page_back).setOnClickListener(this);
        pageTitle = (TextView) findViewById(R.id.page_title);
        pageTitle.setOnClickListener(this);
        pageTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pic_down_arrow, 0);
        setTitleText("所有图片");

        gridView = (GridView) findViewById(R.id.grid);
        gridView.setOnItemClickListener(this);
        // Must be set before the adapter builds any cell, because ImgThumbnailCell reads these
        // sizes only at construction.
        ImgThumbnailCell.thumbnailWidth = getThumbnailSize(DialogStack.activity);
        ImgThumbnailCell.thumbnailHeight = ImgThumbnailCell.thumbnailWidth;
        photoAdapter = new CellAdapter<PhotoInfo>(ImgThumbnailCell.class);
        gridView.setAdapter(photoAdapter);
        // The grid stays empty until the scan delivers albums.
        photoInfos = new ArrayList<PhotoInfo>();
        photoAdapter.setData(photoInfos);

        // onScanStart runs inside this call, so the loading dialog is shown before the constructor
        // returns.
        startScan();
    }

    private void setTitleText(String title) {
        pageTitle.setText(title);
    }

    /**
     * 请使用 setRequestCode替代
     */
    @Deprecated
    public void setLegacyFlag(boolean legacyRequest) {
    }

    public void setRequestCode(int code) {
        this.requestCode = code;
    }

    private void startScan() {
        imageScanner = new ImageScanner(getContext());
        imageScanner.scan(new ScanCallback());
    }

    private class ScanCallback implements ImageScanner.ScanListener {
        /**
         * Created in onScanStart, which always runs before onScanFinished, so dismiss finds it
         * set.
         */
        private LoadingDialog loadingDialog = null;

        @Override
        public void onScanStart() {
            loadingDialog = new LoadingDialog(getContext());
            loadingDialog.show();
        }

        @Override
        public void onScanFinished(ArrayList<PhotoAlbum> albums) {
            loadingDialog.dismiss();
            PickLocalImageDialog.this.albums = albums;
            // When albums exist, index 0 is the scanner's all-photos album, so ticking it means
            // the whole library is selected.
            if (!CollectionUtils.isEmpty(albums)) {
                PickLocalImageDialog.this.setTitleText(albums.get(0).name);
                // 把第一个相册标记为被选中，相当于选中了所有图片
                albums.get(0).isChosen = true;
                photoAdapter.setData(albums.get(0).photoList);
            } else {
                ToastUtils.showToast("不能读取本机相册");

                // On an empty or null result, a single empty album is installed so the title tap
                // still lists something and the grid shows nothing.
                PickLocalImageDialog.this.albums = new ArrayList<PhotoAlbum>();
                PhotoAlbum allPhotosAlbum = new PhotoAlbum("所有照片");
                PickLocalImageDialog.this.albums.add(0, allPhotosAlbum);
                photoAdapter.setData(PickLocalImageDialog.this.albums.get(0).photoList);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.page_back:
                dismiss();
                break;
            case R.id.page_title:
                // Gets the same list object, so the tick set in the album dialog persists across
                // openings. albums stays null until the scan has finished.
                ChoosePhotoAlbumChooseDialog dialog = new ChoosePhotoAlbumChooseDialog(getOwnerActivity(), albums);
                dialog.setOnPhotoAlbumChosenListener(PickLocalImageDialog.this);
                dialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after the window is closed on every dismiss, including the one before starting the
        // camera.
        DialogStackManager.getInstance().release();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        PhotoInfo pi = photoAdapter.getItem(position);
        if (pi.isTakePicture) {
            dismiss();
            // Codes 2035, 2036 and 2037 open the camera with their own code; 4 opens the camera
            // with 4; any other code uses the camera with 1001.
            if (requestCode == 2035) {
                PhotoPicker.startCamera(getOwnerActivity(),requestCode);
            } else if (requestCode == 2036) {
                PhotoPicker.startCamera(getOwnerActivity(),requestCode);
            } else if (requestCode == 2037) {
                PhotoPicker.startCamera(getOwnerActivity(),requestCode);
            } else if (requestCode == 4) {
                PhotoPicker.startCamera(getOwnerActivity(), requestCode);
            } else {
                PhotoPicker.startCamera(getOwnerActivity(), 1001);
            }
        } else {
            // The file may have been deleted since the scan, so its existence is checked before
            // opening.
            File file = new File(pi.path);
            if (!file.exists()) {
                ToastUtils.showToast("图片不存在");
            } else {
                // 2036, 2037 and 2038 pass 5 with their own code, and 4 passes the path string
                // with 4. Any other code passes 3 with the current code. For example, 2035 starts
                // the camera in the branch above but lands in the last branch here, giving 3 and
                // 2035.
                if (requestCode == 2036) {
                    ImageNavigator.openImage(getContext(), file, 5, requestCode);
                } else if (requestCode == 2037) {
                    ImageNavigator.openImage(getContext(), file, 5, requestCode);
                } else if (requestCode == 2038) {
                    ImageNavigator.openImage(getContext(), file, 5, requestCode);
                } else if (requestCode == 4) {
                    ImageNavigator.openImage(getContext(), pi.path, 4);
                } else {
                    ImageNavigator.openImage(getContext(), file, 3, requestCode);
                }
            }
        }
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
        // Setting any dismiss listener also empties the shared stack and nulls the activity, so
        // later readers of DialogStack.activity see null.
        DialogStack.stack.clear();
        DialogStack.activity = null;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the static state once the window goes, so it no longer refers to this picker or
        // its activity.
        DialogStack.stack.clear();
        DialogStack.activity = null;
    }

    @Override
    public void onPhotoAlbumChosen(PhotoAlbum pa) {
        // Only the title and grid data change here; the album dialog has already set the chosen
        // flag.
        pageTitle.setText(pa.name);
        photoAdapter.setData(pa.photoList);
    }

    /**
     * Width of one of four columns separated by three 4-unit gaps scaled by density. For example,
     * a 1080 px screen at density 3 gives (1080 - 3*4*3)/4 = 1044/4 = 261 px. Density is cut to an
     * int first, so 2.75 counts as 2.
     */
    public static int getThumbnailSize(Context context) {
        int spacing = 4;
        int density = (int) context.getResources().getDisplayMetrics().density;
        int w = context.getResources().getDisplayMetrics().widthPixels;
        return (w - density * spacing * 3) / 4;
    }
}
