/*
 * Stand-in for the maker's in-house library (com.fz.afinal): marks a field that
 * BaseActivity.setContentView / BaseFragment.onCreateView fill with the view of the given id.
 */
package com.fz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
    int id();
}
