/*
 * Finds the custom item view on the top card of a CardStackView, or null when it cannot be found.
 */
package com.ralmevia.queen.util;

import android.view.View;
import android.view.ViewGroup;

import com.ralmevia.queen.swipe.CardStackLayoutManager;
import com.ralmevia.queen.swipe.CardStackView;
import com.ralmevia.queen.topic.view.TopicRecItemView;

public class TopCardUtil {
    public static TopicRecItemView findTopItemView(CardStackView cardStackView) {
        // The layout manager is cast without a check, so the view must use CardStackLayoutManager.
        // A top position with no attached view gives null, which fails the instanceof test below.
        CardStackLayoutManager layoutManager = (CardStackLayoutManager) cardStackView.getLayoutManager();
        View topView = layoutManager.findViewByPosition(layoutManager.getTopPosition());
        if (topView instanceof ViewGroup) {
            // Each card is expected to wrap the item view as its first child.
            View topItemView = ((ViewGroup) topView).getChildAt(0);
            if (topItemView instanceof TopicRecItemView) {
                return (TopicRecItemView) topItemView;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }
}
