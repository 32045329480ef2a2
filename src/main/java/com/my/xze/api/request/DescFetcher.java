/*
 * Gets a description text for the current user by sending the profile fields held in UserSession
 * as command 1005 through RequestHelper.request on a new thread, then pulls the "descinfo" string
 * out of the JSON result. Every outcome goes to the nested DescCallback; RequestHelper's own
 * failures pass their message through, while a malformed result or an exception while building the
 * request becomes the network_error resource string.
 */
package com.my.xze.api.request;

import android.content.Context;

import com.google.gson.Gson;
import com.my.xze.R;
import com.my.xze.api.callback.ConfigResultCallback;
import com.my.xze.network.db.UserSession;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DescFetcher {

    public DescFetcher(Context context) {
        this.context = context;
    }

    /**
     * Used to call RequestHelper and to load the network_error string.
     */
    Context context;

    /**
     * Starts a new Thread on each call and keeps no handle, so a request cannot be cancelled once
     * started.
     */
    public void fetchDescInfo(final DescCallback callback) {

        // 在线程中执行网络请求
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("name", UserSession.getInstance().name);
                    // sex is turned into text by string concatenation; the other six fields go in
                    // unchanged.
                    params.put("sex", UserSession.getInstance().sex+"");
                    params.put("qq", UserSession.getInstance().qq);
                    params.put("telephone", UserSession.getInstance().telephone);
                    params.put("weixin", UserSession.getInstance().weixin);
                    params.put("email", UserSession.getInstance().email);
                    params.put("photo", UserSession.getInstance().photo);

                    RequestHelper.request(
                            context,
                            "1005",
                            new Gson().toJson(params),
                            new ConfigResultCallback() {
                                @Override
                                public void onFailed(String msg) {

                                    callback.onFailed(msg);

                                }

                                @Override
                                public void onSuccess(String result) {

                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        // getString throws JSONException when the result is not a
                                        // JSON object or has no "descinfo" key, and both cases are
                                        // reported as network_error.
                                        String desctext = jsonObject.getString("descinfo");

                                        callback.onSuccess(desctext);
                                    } catch (JSONException ex) {

                                        ex.printStackTrace();
                                        callback.onFailed(context.getString(R.string.network_error));
                                    }
                                }


                            });
                } catch (Exception e) {
                    // Covers exceptions while reading UserSession, serializing the map or starting
                    // the request.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * Receives either the extracted description or an error message for each fetchDescInfo call.
     */
    public interface DescCallback {
        void onSuccess(String descInfo);
        void onFailed(String error);
    }

}
