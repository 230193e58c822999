/*
 * Stand-in for HTTPUtils of a personal helper library (com.suiyuchen) that can't be had: posts a
 * form with Volley and hands the answer to a VolleyListener on the main thread.
 * The system property "kuaixiao.backend" (a base address such as http://127.0.0.1:8080) sends
 * every request there instead of to the host the URL names; the path is kept.
 */
package com.suiyuchen;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class HTTPUtils {

    public static final String BACKEND = "kuaixiao.backend";

    private static RequestQueue queue;

    /** The URL with scheme, host and port replaced by the "kuaixiao.backend" setting, if set. */
    public static String rewrite(String url) {
        String base = System.getProperty(BACKEND);
        if (base == null || base.isEmpty() || url == null) {
            return url;
        }
        int start = url.indexOf("://");
        int path = start < 0 ? -1 : url.indexOf('/', start + 3);
        return path < 0 ? url : base.replaceAll("/+$", "") + url.substring(path);
    }

    private static synchronized RequestQueue queue() {
        if (queue == null) {
            queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    return rewrite(originalUrl);
                }
            })));
            queue.start();
        }
        return queue;
    }

    public static void post(Context context, String url, Map<String, String> params, VolleyListener listener) {
        final Map<String, String> form = new HashMap<String, String>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                form.put(entry.getKey(), entry.getValue());
            }
        }
        StringRequest request = new StringRequest(StringRequest.Method.POST, url, listener, listener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return form;
            }
        };
        // not cached: Volley would hold back a request while one to the same URL is under way
        request.setShouldCache(false);
        queue().add(request);
    }
}
