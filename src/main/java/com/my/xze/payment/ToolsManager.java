/*
 * Loads the tool list from tools.data once, caches it, and sets each tool's selected flag from the
 * collected ids stored as a JSON array under collect_tools. addCollect and removeCollect read the
 * stored set, change it, update the matching cached tools and write the set back, so the in-memory
 * flags and the stored set move together.
 */
package com.my.xze.payment;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.my.xze.XzeApplication;
import com.my.xze.network.requests.bean.ToolsBean;
import com.my.xze.utils.FileUtil;
import com.my.xze.utils.SPUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 创作助手工具：工具列表来自资源 tools.data，收藏的工具 id 保存在 SP "collect_tools"
 */
public class ToolsManager {
    private static final ToolsManager INSTANCE = new ToolsManager();
    private List<ToolsBean> tools;

    public static ToolsManager getInstance() {
        return INSTANCE;
    }

    /**
     * Lazy load under the instance lock; a missing file gives an empty list that is cached too, so
     * the file is not read again.
     */
    public synchronized List<ToolsBean> getTools() {
        if (tools == null) {
            String json = FileUtil.readJson(XzeApplication.getContext(), "tools.data");
            tools = json == null ? new ArrayList<>()
                    : new Gson().fromJson(json, new TypeToken<List<ToolsBean>>() {}.getType());
            Set<Integer> ids = collectIds();
            for (ToolsBean bean : tools) {
                // A stored id with no matching tool just stays in the set and marks nothing.
                bean.selected = ids.contains(bean.id);
            }
        }
        return tools;
    }

    public List<ToolsBean> getCollectedTools() {
        List<ToolsBean> list = new ArrayList<>();
        // Keeps the order of tools.data, not the order in which tools were collected.
        for (ToolsBean bean : getTools()) {
            if (bean.selected) list.add(bean);
        }
        return list;
    }

    public void addCollect(int id) {
        // The set ignores a duplicate add, so collecting twice stores the id once.
        Set<Integer> ids = collectIds();
        ids.add(id);
        save(id, true, ids);
    }

    public void removeCollect(int id) {
        Set<Integer> ids = collectIds();
        ids.remove(id);
        save(id, false, ids);
    }

    /**
     * Updates every cached tool with that id, then writes the whole set; getTools here also loads
     * the list if it was not loaded yet.
     */
    private void save(int id, boolean selected, Set<Integer> ids) {
        for (ToolsBean bean : getTools()) {
            if (bean.id == id) bean.selected = selected;
        }
        SPUtils.put("collect_tools", new Gson().toJson(ids));
    }

    private Set<Integer> collectIds() {
        // Defaults to "[]" so a first run parses to an empty set; LinkedHashSet keeps insertion
        // order, so the array lists ids in the order collected.
        String json = (String) SPUtils.get("collect_tools", "[]");
        return new Gson().fromJson(json, new TypeToken<LinkedHashSet<Integer>>() {}.getType());
    }
}
