package com.my.xze.network.requests.bean;

/**
 * 流式数据块的另一种读法：code 为数字（200 成功，400 失败带 message），内容在 answer 中
 */
public class StreamChatStrInfo {
    public int code;
    public String message;
    public StreamChatInfo.Data answer;

    public String getChatInfo() {
        return answer == null ? "" : answer.getResult();
    }
}
