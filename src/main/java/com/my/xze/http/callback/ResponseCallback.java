/*
 * Generic single-method callback that receives a parsed result of type T.
 */
package com.my.xze.http.callback;

/**
 * 请求结果回调：onSuccess 收到解析后的数据（在主线程）
 */
public interface ResponseCallback<T> {
    void onSuccess(T data);
}
