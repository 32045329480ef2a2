/*
 * Builds the screen from a view binding instead of a layout id. BaseActivity.onCreate calls
 * setContentView with getLayoutId's 0, and this class intercepts that call to inflate the binding
 * reflectively and set its root. The binding is therefore ready in getBinding by the time initView
 * runs.
 */
package com.my.xze.xzui;

import android.view.LayoutInflater;
import android.view.View;

import androidx.viewbinding.ViewBinding;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Base of the screens built on a view binding: the binding class is the type argument, inflated
 * through its static inflate(LayoutInflater).
 */
public abstract class BaseVBActivity<VB extends ViewBinding> extends BaseActivity {

    private VB binding;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void setContentView(int layoutResID) {
        binding = inflateBinding();
        // This calls the View overload of setContentView, so it does not loop back into this
        // override.
        setContentView(binding.getRoot());
    }

    @SuppressWarnings("unchecked")
    private VB inflateBinding() {
        Type type = getClass().getGenericSuperclass();
        // Walks up the superclasses until it finds a parameterized one, so a subclass of a
        // concrete binding activity still resolves the binding type.
        while (!(type instanceof ParameterizedType)) {
            type = ((Class<?>) type).getGenericSuperclass();
        }
        Class<?> bindingClass = (Class<?>) ((ParameterizedType) type).getActualTypeArguments()[0];
        try {
            // Binding classes expose inflate as a static method, so the receiver is null.
            return (VB) bindingClass.getMethod("inflate", LayoutInflater.class).invoke(null, getLayoutInflater());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot inflate " + bindingClass.getName(), e);
        }
    }

    public VB getBinding() {
        return binding;
    }

    protected void initStatusBar(View titleBar) {
        applyImmersionBarWithView(titleBar, true, true);
    }
}
