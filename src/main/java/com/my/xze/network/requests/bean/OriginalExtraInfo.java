/*
 * Mutable option item for the rewrite page. extraText is displayed, changeType is the value sent
 * for it, and select tracks whether it is picked; every field has a setter so items can be built
 * in code.
 */
package com.my.xze.network.requests.bean;

/**
 * 改写页的附加功能项：显示文字、发送的 changeType、是否选中
 */
public class OriginalExtraInfo {
    private String extraText;
    private int changeType;
    private boolean select;

    public String getExtraText() {
        return extraText;
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    public int getChangeType() {
        return changeType;
    }

    public void setChangeType(int changeType) {
        this.changeType = changeType;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
