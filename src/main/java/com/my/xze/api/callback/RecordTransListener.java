package com.my.xze.api.callback;

/**
 * 音视频转文字结果：code 2 为识别出的文字，3、4 为要提示的消息
 */
public interface RecordTransListener {
    void onResult(int code, String msg);
}
