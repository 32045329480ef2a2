/*
 * Collects a source and an optional placeholder on one mutable loader, then hands them to Glide
 * when into() is called; builder, newRequest and request return the same object and change
 * nothing.
 */
package com.my.baseutils.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 图片加载：ImageLoader.with(context).builder().load(path).into(imageView)，网络地址或本地路径，由 Glide 加载；
 * placeholder 为加载完成前显示的图
 */
public class ImageLoader {
    private final Context context;
    private Object source;
    private int placeholder;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader builder() {
        return this;
    }

    public ImageLoader newRequest() {
        return this;
    }

    public ImageLoader request() {
        return this;
    }

    public ImageLoader placeholder(int resId) {
        this.placeholder = resId;
        return this;
    }

    /**
     * A later load call on the same loader replaces the earlier source.
     */
    public ImageLoader load(Object source) {
        this.source = source;
        return this;
    }

    public void into(ImageView imageView) {
        // placeholder defaults to 0, so zero means none was set and Glide gets no placeholder
        // call.
        if (placeholder != 0) {
            Glide.with(context).load(source).placeholder(placeholder).into(imageView);
        } else {
            Glide.with(context).load(source).into(imageView);
        }
    }
}
