package com.vallenix.android.moment.post.homepage.question;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A question's time left: minutes under an hour, hours (and minutes) under a day, else days (and hours). */
public class MomentRulesTest {

    @Test
    public void restTimeUsesTheLargestUnitsThatFit() {
        assertEquals("1分钟", QuestionContentViewHolder.formatRestTime(90_000));
        assertEquals("0分钟", QuestionContentViewHolder.formatRestTime(-30_000));
        assertEquals("2小时", QuestionContentViewHolder.formatRestTime(7_200_000));
        assertEquals("1小时0分钟", QuestionContentViewHolder.formatRestTime(3_630_000));
        assertEquals("1天1小时", QuestionContentViewHolder.formatRestTime(90_000_000));
        assertEquals("3天", QuestionContentViewHolder.formatRestTime(3 * 86_400_000L));
    }
}
