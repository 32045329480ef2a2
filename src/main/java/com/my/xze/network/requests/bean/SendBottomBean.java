/*
 * Mutable item for the panel below the chat input. The icon is held as an int and the title as a
 * string, both assigned through setters when the panel list is built.
 */
package com.my.xze.network.requests.bean;

/**
 * 聊天输入框下方面板的一项：图标与标题
 */
public class SendBottomBean {
    private int sendBottomPic;
    private String sendBottomTitle;

    public int getSendBottomPic() {
        return sendBottomPic;
    }

    public void setSendBottomPic(int sendBottomPic) {
        this.sendBottomPic = sendBottomPic;
    }

    public String getSendBottomTitle() {
        return sendBottomTitle;
    }

    public void setSendBottomTitle(String sendBottomTitle) {
        this.sendBottomTitle = sendBottomTitle;
    }
}
