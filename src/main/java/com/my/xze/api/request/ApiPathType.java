/*
 * Path segments for API requests; each constant stores its path string, which getPath returns.
 */
package com.my.xze.api.request;

/**
 * 接口路径：ApiRequests.requestWithChecks 在其后拼接 /c=CODE&v=9.1&a=aixze&t=TOKEN
 */
public enum ApiPathType {
    PRODUCT("/product"),
    RIGHTS("/rights");

    private final String path;

    ApiPathType(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
