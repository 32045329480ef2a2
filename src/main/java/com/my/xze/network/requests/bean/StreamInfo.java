package com.my.xze.network.requests.bean;

/**
 * @ClassName: StreamInfo
 * @Description: 用于Stream返回时所用的数据结构 实体类
 */
public class StreamInfo {
    private String role;
    private String content;
    /**
     * False unless a caller marks the entry, so new entries count as clean by default.
     */
    private boolean sensitiveWords = false;//是否是敏感词
    private String thinkingContent; // 思考内容

    public static final String USER = "user";
    public static final String LOAD = "loading";
    public static final String ERROR = "error";
    /**
     * Different from LOAD: isValidForContext excludes only the role "loading", so an entry with
     * role "load" is not excluded by the role check.
     */
    public static final String load="load";
    public static final String ASSISTANT="assistant";

    public StreamInfo() {

    }
    public StreamInfo(String role) {
        this.role = role;
    }

    // 消息ID
    private String messageId;


    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
    /**
     *
     * @return true 表示非敏感词、非加载中且内容不为空，可作为上下文
     */

    public boolean isValidForContext()
    {
        // For example, role "user" with content "hi" that is not flagged gives true, while role
        // "loading" gives false. role must be non-null here, or getRole().equals throws
        // NullPointerException. Empty content "" still counts as valid, because only null is
        // rejected.
        return !sensitiveWords && !getRole().equals(LOAD) && getContent() !=null;
    }

    public boolean isSensitiveWords() {
        return sensitiveWords;
    }

    public void setSensitiveWords(boolean sensitiveWords) {
        this.sensitiveWords = sensitiveWords;
    }


    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getThinkingContent() {
        return thinkingContent;
    }

    public void setThinkingContent(String thinkingContent) {
        this.thinkingContent = thinkingContent;
    }

    public String getMessageId() {
        return messageId;
    }
}
