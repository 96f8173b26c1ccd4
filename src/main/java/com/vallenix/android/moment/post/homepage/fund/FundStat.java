/*
 * Carries the six fund amounts that FundActivity requests through ApiClient.request and displays:
 * an unsettled total, a settled total and four settled subtotals.
 */
package com.vallenix.android.moment.post.homepage.fund;

import com.vallenix.android.common.data.BaseData;

public class FundStat extends BaseData {
    public double getSettledAnswerFund() {
        return settledAnswerFund;
    }

    public double getSettledEssenceFund() {
        return settledEssenceFund;
    }

    public double getSettledFocusFund() {
        return settledFocusFund;
    }

    public double getSettledFund() {
        return settledFund;
    }

    public double getUnsettledFund() {
        return unsettledFund;
    }

    public double getSettledOtherFund() {
        return settledOtherFund;
    }

    /**
     * Plain doubles, so an amount is never null; formatFund shows 0.0 as "0".
     */
    private double unsettledFund;
    private double settledFund;
    private double settledAnswerFund;
    private double settledFocusFund;
    private double settledEssenceFund;
    private double settledOtherFund;
}
