/*
 * Bottom-anchored dialog that lists albums. Tapping a row marks that album as the only chosen one,
 * redraws the rows, closes the dialog and then reports the album to the listener. The list passed
 * in is kept by reference, not copied. The isChosen flags set here therefore stay on the caller's
 * PhotoAlbum objects and show again the next time a dialog is built from the same list.
 */
package com.ralmevia.queen.util.pickphoto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralmevia.common.ui.listview.adapter.CellAdapter;
import com.ralmevia.queen.R;

import java.util.ArrayList;

public class ChoosePhotoAlbumChooseDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView listView;
    private CellAdapter<PhotoAlbum> adapter;
    private PhotoAlbumChosenListener listener;
    private ArrayList<PhotoAlbum> albums;

    /**
     * Receives the tapped album, called after the dialog has already been dismissed.
     */
    public interface PhotoAlbumChosenListener {
        public void onPhotoAlbumChosen(PhotoAlbum pa);
    }

    @SuppressLint("InlinedApi")
    public ChoosePhotoAlbumChooseDialog(Activity owner, ArrayList<PhotoAlbum> albumList) {
        super(owner, R.style.BottomShowDialog);

        setContentView(R.layout.dialog_choose_photoalbum);
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // An empty ColorDrawable has color 0, which is transparent, so the themed window
        // background is replaced and only the layout's own background shows.
        window.setBackgroundDrawable(new ColorDrawable());
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(this);

        albums = albumList;
        // Each row is a ChoosePhotoAlbumCell, and its bindData draws the album and its tick.
        adapter = new CellAdapter<PhotoAlbum>(ChoosePhotoAlbumCell.class);
        listView.setAdapter(adapter);
        adapter.setData(albums);
    }

    public void setOnPhotoAlbumChosenListener(PhotoAlbumChosenListener l) {
        listener = l;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        PhotoAlbum pa = adapter.getItem(position);
        // Flags change before notifyDataSetChanged so the redraw shows the new tick, and the
        // listener runs last, after dismiss.
        markChosen(albums, position);
        adapter.notifyDataSetChanged();
        dismiss();
        if (listener != null) {
            listener.onPhotoAlbumChosen(pa);
        }
    }

    /**
     * Sets isChosen true only at selectedIndex and false on every other album, so at most one
     * album is ticked. An index outside the list clears all of them.
     */
    private void markChosen(ArrayList<PhotoAlbum> albums, int selectedIndex) {
        for (int i = 0; i < albums.size(); i++) {
            PhotoAlbum pa = albums.get(i);
            if (i == selectedIndex) {
                pa.isChosen = true;
            } else {
                pa.isChosen = false;
            }
        }
    }
}
