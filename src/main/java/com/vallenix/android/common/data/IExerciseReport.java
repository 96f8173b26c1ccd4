package com.vallenix.android.common.data;

/**
 * Marks the exercise report data classes of the question and essay modules.
 */
public interface IExerciseReport {
}
