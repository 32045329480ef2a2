/*
 * Works as OfficeAdapter with a chosen layout, under setData and getData names. getData returns
 * the shown, possibly filtered, list and not the full one.
 */
package com.my.xze.xzui.adapter;

import android.content.Context;

import com.my.xze.network.requests.bean.OfficeDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个分类的模板网格：即 OfficeAdapter，数据以 setData / getData 存取
 */
public class TemplateGridAdapter extends OfficeAdapter {

    public TemplateGridAdapter(Context context, int layoutRes) {
        super(context, layoutRes);
    }

    public void setData(List<OfficeDTO> list) {
        // null is turned into an empty list, so setItems never copies null.
        setItems(list != null ? list : new ArrayList<>());
    }

    public List<OfficeDTO> getData() {
        return getItems();
    }
}
