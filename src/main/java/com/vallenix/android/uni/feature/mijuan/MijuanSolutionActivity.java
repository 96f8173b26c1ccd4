package com.vallenix.android.uni.feature.mijuan;

import com.vallenix.android.uni.activity.question.SolutionActivity;

/**
 * The solutions of a secret-paper (mijuan) exercise, opened by MijuanNavigator with the course,
 * exercise, starting question and mode as extras; it shows them as the course solution page does.
 */
public class MijuanSolutionActivity extends SolutionActivity {
}
