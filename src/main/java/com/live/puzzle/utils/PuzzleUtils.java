/*
 * Converts an integer count of hundredths to a decimal string: 1234 gives 12.34, 100 gives 1.
 */
package com.live.puzzle.utils;

import java.text.DecimalFormat;

public class PuzzleUtils {

    public static String getMoneyStr(int diamond){
        DecimalFormat df = new DecimalFormat("###################.###########");
        return df.format(diamond * 1.0 / 100.0);
    }


}
