/*
 * Popup window whose content is a ListView of prompt items, shown at a position computed by a
 * PlacementCalculator. showAt measures the list, reads the anchor's window coordinates, asks the
 * placement for x and y, and shows the popup over the activity's decor view. A tap on an item
 * closes the popup, then reports the item's position.
 */
package com.ralmevia.queen.chat.view.prompt;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ralmevia.queen.chat.view.prompt.placement.AboveCenterPlacement;
import com.ralmevia.queen.chat.view.prompt.placement.PlacementCalculator;

/** A small popup menu above a message bubble. */
public class PromptPopup extends PopupWindow {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Activity activity;
    private final ListView listView;
    private PlacementCalculator placement = new AboveCenterPlacement();

    public PromptPopup(Activity activity) {
        // The final true makes the popup focusable; the list is created here and read back through
        // getContentView.
        super(new ListView(activity), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        listView = (ListView) getContentView();
        listView.setBackgroundColor(Color.parseColor("#CC000000"));
        // A background drawable is set so touches outside the popup can dismiss it on platform
        // versions that need one for that.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    public void setAdapter(PromptAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setPlacement(PlacementCalculator placement) {
        this.placement = placement;
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Dismisses first, so the listener runs with the popup already closed and can open
            // another one.
            dismiss();
            listener.onItemClick(position);
        });
    }

    public void showAt(View anchor) {
        View content = getContentView();
        // Measures with no size limit so the placement can read the list's measured width and
        // height before the popup is shown.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        // Window coordinates match showAtLocation against the decor view with NO_GRAVITY, where x
        // and y are taken from the window's top-left corner.
        anchor.getLocationInWindow(location);
        int[] position = placement.calculatePosition(location, content, anchor);
        showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, position[0], position[1]);
    }
}
