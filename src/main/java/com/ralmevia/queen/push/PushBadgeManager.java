/*
 * Keeps process-wide badge state and applies it to the launcher icon through ShortcutBadger, using
 * the application context from AppUtils. setBadgeCount stores a count and applies it to the icon.
 * getTotalBadgeCount adds a separate pending count to it, and this file only ever sets that
 * pending count to zero. resetBadgeCounts zeroes both counters without touching the icon.
 * loadMessageContacts creates one ContactModel on first use and runs an unfiltered contact query
 * whose result goes to a generic subscriber.
 */
package com.ralmevia.queen.push;

import android.app.Notification;

import com.ralmevia.queen.chat.model.ContactModel;
import com.quavatro.ingkee.base.utils.AppUtils;
import com.quavatro.ingkee.network.http.DefaultSubscriber;

import me.leolin.shortcutbadger.ShortcutBadger;

public class PushBadgeManager {

    /**
     * Volatile so the double-checked lock in getInstance never hands out a partly built instance.
     */
    private static volatile PushBadgeManager instance = null;
    private int badgeCount = 0;
    private int pendingCount = 0;
    private ContactModel chatContacts;

    public static PushBadgeManager getInstance() {
        if (instance == null) {
            synchronized (PushBadgeManager.class) {
                if (instance == null)
                    instance = new PushBadgeManager();
            }
        }
        return instance;
    }

    public void showBadgeNotification(Notification notification, int count) {
        ShortcutBadger.applyNotification(AppUtils.getContext(), notification, count);
    }

    /**
     * Does nothing on launchers without badge support, so callers need no check of their own.
     */
    public void updateBadge(int count) {
        if (!ShortcutBadger.isBadgeCounterSupported(AppUtils.getContext()))
            return;

        ShortcutBadger.applyCount(AppUtils.getContext(), count);
    }

    public void clearBadge() {
        if (!ShortcutBadger.isBadgeCounterSupported(AppUtils.getContext()))
            return;

        ShortcutBadger.removeCount(AppUtils.getContext());
    }

    /**
     * The field is set before the launcher call, so getBadgeCount returns the new value even when
     * the launcher can't show badges.
     */
    public void setBadgeCount(int count) {
        this.badgeCount = count;
        updateBadge(count);
    }

    public int getTotalBadgeCount() {
        return pendingCount + badgeCount;
    }


    /**
     * 获取新的消息会话列表
     */
    public void loadMessageContacts() {
        if (chatContacts == null)
            chatContacts = new ContactModel();
        chatContacts.queryContactsByFilter(null)
                .subscribe(new DefaultSubscriber("getMessageContacts"));
    }

    /**
     * Resets only the in-memory counters; the icon keeps its last number until updateBadge or
     * clearBadge runs.
     */
    public void resetBadgeCounts() {
        pendingCount = 0;
        badgeCount = 0;
    }

    public int getBadgeCount() {
        return badgeCount;
    }
}
