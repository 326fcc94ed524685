/*
 * Stand-in for the maker's in-house library (com.fz.afinal): marks the primary key field of a
 * FinalDb entity; the key auto-increments.
 */
package com.fz.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Id {
    /** Column name; the field name when empty. */
    String column() default "";
}
