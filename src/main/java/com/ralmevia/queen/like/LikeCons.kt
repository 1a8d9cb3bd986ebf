/*
 * Intent extra key for the like list, plus its two type values.
 */
package com.ralmevia.queen.like

class LikeCons {
    companion object {

        val LIKE_LIST_TYPE = "LIKE_LIST_TYPE"

        val ME_LIKE_TYPE = 0;

        val LIKE_ME_TYPE = 1;
    }
}
