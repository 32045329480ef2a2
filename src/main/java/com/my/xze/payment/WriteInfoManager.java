/*
 * Keeps essays as one JSON object in a single preference entry, keyed "topic_" plus index. Each
 * call parses the whole entry again and saving rewrites it, so all public methods lock the shared
 * instance.
 */
package com.my.xze.payment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.xze.manager.bean.WriteInfo;
import com.my.xze.utils.SPUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 生成的作文，按 "topic_" + 序号保存在 SP "write_infos"
 */
public class WriteInfoManager {
    private static final WriteInfoManager INSTANCE = new WriteInfoManager();

    public static WriteInfoManager getInstance() {
        return INSTANCE;
    }

    public synchronized WriteInfo getWriteInfo(String key) {
        return load().get(key);
    }

    public synchronized void saveWriteInfo(int index, WriteInfo writeInfo) {
        LinkedHashMap<String, WriteInfo> map = load();
        // An existing index is overwritten, e.g. saving index 3 twice keeps only the second essay
        // under topic_3.
        map.put("topic_" + index, writeInfo);
        SPUtils.put("write_infos", new Gson().toJson(map));
    }

    /** 删除全部作文，返回它们的序号 */
    public synchronized List<Integer> clear() {
        List<Integer> indexes = new ArrayList<>();
        for (String key : load().keySet()) {
            // Strips the prefix and parses the rest, so "topic_12" gives 12; indexes come back in
            // stored order.
            indexes.add(Integer.parseInt(key.substring("topic_".length())));
        }
        SPUtils.put("write_infos", "{}");
        return indexes;
    }

    private LinkedHashMap<String, WriteInfo> load() {
        // The default "{}" parses to an empty map when nothing has been saved.
        String json = (String) SPUtils.get("write_infos", "{}");
        return new Gson().fromJson(json, new TypeToken<LinkedHashMap<String, WriteInfo>>() {}.getType());
    }
}
