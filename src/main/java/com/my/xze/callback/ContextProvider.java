/*
 * One abstract method, so a lambda or method reference fits.
 */
package com.my.xze.callback;

import android.content.Context;

/**
 * 提供界面的 Context
 */
public interface ContextProvider {
    Context getContext();
}
