package com.easemob.helpdeskdemo.utils;

/**
 * Tells the customer service module which course set the user is in; the host app supplies it.
 */
public interface CourseSetManager {

    String getCurrentTrumanPrefix();
}
