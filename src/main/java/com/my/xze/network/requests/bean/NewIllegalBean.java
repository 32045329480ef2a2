/*
 * Holds the outcome of a content check: a pass flag, the list of flagged texts, and result and
 * vendor strings. It is filled and read only through its accessors.
 */
package com.my.xze.network.requests.bean;

import java.util.List;

public class NewIllegalBean {
    /**
     * illegalTexts : []
     * pass : false
     * result : null
     * vendor : null
     */

    private List<String> illegalTexts;
    /**
     * This field has no getter or setter, so it can be reached only through reflection, for
     * example by a reflection-based JSON mapper.
     */
    private String outputContent;
    private boolean pass;
    private String result;
    private String vendor;

    public List<String> getIllegalTexts() {
        return illegalTexts;
    }

    public String getResult() {
        return result;
    }

    public String getVendor() {
        return vendor;
    }

    public boolean isPass() {
        return pass;
    }

    public void setIllegalTexts(List<String> illegalTexts) {
        this.illegalTexts = illegalTexts;
    }

    public void setPass(boolean pass) {
        this.pass = pass;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }
}
