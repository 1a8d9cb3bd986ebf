/*
 * Balance answer; data.balance is kept as the server's string, not a number.
 */
package com.ralmevia.queen.withdraw.Entity;

import com.ralmevia.common.base.BaseEntity;

/**
 * The user's balance.
 */
public class BalanceRspEntity extends BaseEntity {
    public BalanceEntity data;

    public static class BalanceEntity {
        public String balance;
    }
}
