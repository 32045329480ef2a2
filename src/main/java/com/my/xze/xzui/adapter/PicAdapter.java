/*
 * Binds image URLs into a grid, showing each picture with a selected or unselected badge.
 * Selection is not held in the adapter. Every bind parses the JSON list stored under
 * EXTRACT_PIC_SELECT (defaulting to "[]") and checks whether it contains the row's URL. After that
 * stored list changes, rows show the change only once they are bound again.
 */
package com.my.xze.xzui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.my.baseutils.image.ImageLoader;
import com.my.xze.R;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.SPUtils;
import com.my.xze.xzui.adapter.rv.BaseRecyclerAdapter;

import java.util.List;

/**
 * 文案提取的图片网格：每张图片的选中状态取自 SP "EXTRACT_PIC_SELECT"（所选图片地址的 JSON 列表）
 */
public class PicAdapter extends BaseRecyclerAdapter<String> {

    public PicAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_extract_pic;
    }

    @Override
    protected void onBind(ViewHolder holder, String url, int position) {
        // The stored list is read and parsed again for every row bound.
        List<String> selected = GsonUtils.jsonToList((String) SPUtils.get("EXTRACT_PIC_SELECT", "[]"), String.class);
        ImageLoader.with(context).builder().load(url).into(holder.findView(R.id.pic_iv));
        ImageView selectIv = holder.findView(R.id.select_iv);
        // Matching uses exact string equality on the URL.
        selectIv.setImageResource(selected.contains(url)
                ? R.mipmap.icon_extract_pic_selected : R.mipmap.icon_extract_pic_unselected);
    }
}
