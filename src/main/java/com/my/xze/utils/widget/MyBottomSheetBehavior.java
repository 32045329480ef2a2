/*
 * Extends Material's BottomSheetBehavior so state callbacks also receive the state the sheet left.
 * setBottomSheetCallback wraps the caller's callback in a library callback that remembers the last
 * state in a field. from() fetches this behavior from a view inside a CoordinatorLayout.
 */
package com.my.xze.utils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * 底部面板的行为：状态变化回调带上之前的状态
 */
public class MyBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    public abstract static class BottomSheetCallback {
        public abstract void onStateChanged(@NonNull View bottomSheet, int newState, int oldState);

        public abstract void onSlide(@NonNull View bottomSheet, float slideOffset);
    }

    private int lastState;

    public MyBottomSheetBehavior() {
    }

    public MyBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBottomSheetCallback(BottomSheetCallback callback) {
        // Seeds lastState with the current state, so the first reported change carries a real
        // oldState rather than the default 0.
        lastState = getState();
        addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Read the old value before overwriting it; e.g. a drag from collapsed to expanded
                // reports newState expanded, oldState collapsed.
                int oldState = lastState;
                lastState = newState;
                callback.onStateChanged(bottomSheet, newState, oldState);
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // Slide offsets pass through unchanged.
                callback.onSlide(bottomSheet, slideOffset);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> MyBottomSheetBehavior<V> from(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The view's layout params must be CoordinatorLayout.LayoutParams and its behavior a
        // MyBottomSheetBehavior, else a ClassCastException; a view with no behavior yields null.
        CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        return (MyBottomSheetBehavior<V>) behavior;
    }
}
