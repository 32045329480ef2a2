package com.my.xze.api.callback;

import java.util.List;

/**
 * 敏感词检测结果：result 0 通过，1 含敏感词（words 为命中的词），2 检测失败；json 为服务端返回
 */
public interface SensitiveCheckListener {
    void checkText(int result, List<String> words, String json);
}
