/*
 * Request body made of a command name, a BaseInfo of identification strings, and a free-form
 * parameter map. All three start non-null (an empty cmd, an empty BaseInfo and an empty map), so
 * callers can put entries into getParam() right away. The setters can later replace any of them,
 * including with null.
 */
package com.my.xze.network.requests.bean;

import java.util.HashMap;

public class EventCallRequest {
    private String cmd="";
    private BaseInfo base=new BaseInfo();
    private HashMap<String,Object> param=new HashMap<>();



    public BaseInfo getBase() {
        return base;
    }

    public String getCmd() {
        return cmd;
    }

    public HashMap<String, Object> getParam() {
        return param;
    }

    public void setBase(BaseInfo base) {
        this.base = base;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setParam(HashMap<String, Object> param) {
        this.param = param;
    }


    /**
     * Plain public fields with no defaults. Any field not assigned stays null.
     */
    public static class BaseInfo{

        public String osid;
        public String oaid;
        public String df;
        public String adtrackerid;
        public String sid;
        public String lg;
        public String unionid;
        public String deviceid;
        public String ua;
        public String version;
        public String model;
        public String pid;
        public String userid;
    }
}
