/*
 * Lists the tools of one assistant category. Each row shows the ToolsBean's title and description
 * and a collect icon whose image and selected state both follow item.selected.
 */
package com.my.xze.xzui.adapter.rv;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.xze.R;
import com.my.xze.network.requests.bean.ToolsBean;

/**
 * 一类创作助手工具的列表：标题、简介与收藏图标
 */
public class RecyclerSortAdapter extends BaseRecyclerAdapter<ToolsBean> {

    public RecyclerSortAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_sort_assistant;
    }

    @Override
    protected void onBind(ViewHolder holder, ToolsBean item, int position) {
        ((TextView) holder.findView(R.id.title_tv)).setText(item.title);
        ((TextView) holder.findView(R.id.desc_tv)).setText(item.getDesc());
        ImageView collect = holder.findView(R.id.collect_iv);
        collect.setSelected(item.selected);
        // Image and selected state are both set on every bind, so a recycled row never keeps
        // another tool's collected icon.
        collect.setImageResource(item.selected ? R.mipmap.icon_collected : R.mipmap.icon_collect);
    }
}
