/*
 * Reports whether something in the me-like data is unread, as one boolean.
 */
package com.ralmevia.queen.like

interface OnMeLikeGetCallback {
    fun onMeLikeGetCallback(isLikeUnread: Boolean)
}
