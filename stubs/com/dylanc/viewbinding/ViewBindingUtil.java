/*
 * Searches the owner's class and its superclasses for the first ViewBinding type argument and
 * calls that class's static inflate; reflection failures become IllegalStateException.
 */
package com.dylanc.viewbinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Stand-in for ViewBindingKTX's ViewBindingUtil (not served by any registry here):
 * inflateWithGeneric(owner, inflater, parent, attach) finds the ViewBinding type argument of the
 * owner's generic superclass and calls its static inflate(inflater, parent, attach).
 */
public final class ViewBindingUtil {

    private ViewBindingUtil() {
    }

    @SuppressWarnings("unchecked")
    public static <VB extends ViewBinding> VB inflateWithGeneric(Object owner, LayoutInflater inflater, ViewGroup parent, boolean attach) {
        Class<?> clazz = owner.getClass();
        while (clazz != null) {
            Type type = clazz.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                for (Type arg : ((ParameterizedType) type).getActualTypeArguments()) {
                    if (arg instanceof Class && ViewBinding.class.isAssignableFrom((Class<?>) arg)) {
                        try {
                            return (VB) ((Class<?>) arg).getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class)
                                    .invoke(null, inflater, parent, attach);
                        } catch (ReflectiveOperationException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }
            }
            clazz = clazz.getSuperclass();
        }
        throw new IllegalArgumentException("no ViewBinding type argument on " + owner.getClass());
    }
}
