/*
 * Publishing platform entry with a name, code, icon URL and a hot count kept as text. selected is
 * the only field with a setter.
 */
package com.my.xze.network.requests.bean;

/**
 * 1018 "modelPlate" 字典项：发布平台
 */
public class AiPlatformBean {
    private String plateName;
    private String plateCode;
    private String iconUrl;
    private String hotNum;
    private boolean selected;

    public String getPlateName() {
        return plateName;
    }

    public String getPlateCode() {
        return plateCode;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getHotNum() {
        return hotNum;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Lets a list toggle the pick state in place without touching the platform data.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
