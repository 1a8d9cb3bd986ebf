package com.ralmevia.queen;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Cancels the default horizontal slide and moves pages vertically instead.
 */
public class DefaultTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float positionOffset) {
        // Cancels the pager's own horizontal offset so the page stays in place along X.
        page.setTranslationX(page.getWidth() * -positionOffset);
        // Moves the page vertically by the same fraction it would have slid sideways.
        page.setTranslationY(positionOffset * page.getHeight());
    }
}
