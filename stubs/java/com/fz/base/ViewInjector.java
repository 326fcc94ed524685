/*
 * Stand-in for the maker's in-house library (com.fz.base): fills the @ViewInject fields of an
 * activity or fragment (private ones included, up the class chain) from a root view.
 */
package com.fz.base;

import android.view.View;

import com.fz.afinal.annotation.view.ViewInject;

import java.lang.reflect.Field;

final class ViewInjector {

    private ViewInjector() {
    }

    static void inject(Object target, View root, Class<?> stopAt) {
        for (Class<?> c = target.getClass(); c != null && c != stopAt; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                View view = root.findViewById(inject.id());
                if (view == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                } catch (IllegalArgumentException e) {
                    throw new IllegalArgumentException("@ViewInject " + c.getSimpleName() + "." + field.getName()
                            + ": the view is a " + view.getClass().getName(), e);
                }
            }
        }
    }
}
