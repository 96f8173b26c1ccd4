package com.vallenix.android.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The router paths that open the annotated screen; the route tables under router.route list them. */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Route {
    String[] value() default {};

    /** Lower values win when several paths match one link. */
    int priority() default Integer.MAX_VALUE;
}
