package com.live.puzzle.model;

/**
 * A scheduled step of the live screen: the runnable runs once at runTime.
 */
public class RunModel {
    public long runTime;
    public boolean hasRun;
    public Runnable runnable;
}
