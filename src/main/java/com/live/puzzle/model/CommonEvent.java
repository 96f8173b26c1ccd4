package com.live.puzzle.model;

/**
 * An in-app event posted on the event bus; action names it, the other fields are filled as the
 * action needs (delay in milliseconds).
 */
public class CommonEvent {
    public String action;
    public Question question;
    public Answer answer;
    public long delay;
}
