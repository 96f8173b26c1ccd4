/*
 * Sets the withdrawal threshold: canWithdraw passes for a balance of 100 or more, while
 * getMinWithdrawValue returns 1.
 */
package com.live.puzzle.feature.exchange;

public class ExchangeUtils {

    public static final int MIN_WITHDRAW_VALUE = 100;

    public static boolean canWithdraw(int balance) {
        return balance >= MIN_WITHDRAW_VALUE;
    }

    public static int getMinWithdrawValue() {
        return 1;
    }

}
