/*
 * Orders PairDetailEntity objects by countdown. ORDER_DESC puts larger countdowns first, and any
 * other order value, ORDER_ASC included, sorts ascending.
 */
package com.ralmevia.queen.match_pair.entity;

import java.util.Comparator;

public class PairDetailComparator implements Comparator {
    public static final int ORDER_ASC = 0;
    public static final int ORDER_DESC = 1;
    public int order = ORDER_DESC;

    public PairDetailComparator(int order) {
        this.order = order;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareCountdown((PairDetailEntity) o1, (PairDetailEntity) o2);
    }

    public int compareCountdown(PairDetailEntity o1, PairDetailEntity o2) {
        if (o1 == null || o2 == null) {
            return 0;
        }

        // Example: o1.countdown is 5 and o2.countdown is 9, so result is 4 and relResult is 1.
        // With ORDER_DESC, o1 then sorts after o2.
        long result = o2.countdown - o1.countdown;
        int relResult = result > 0 ? 1 : (result < 0 ? -1 : 0);
        return (order == ORDER_DESC ? 1 : -1) * relResult;
    }
}
