/*
 * Stand-in for the VolleyListener of a personal helper library (com.suiyuchen) that can't be had:
 * the answer (onResponse) and error (onErrorResponse) callbacks of a Volley string request.
 */
package com.suiyuchen;

import com.android.volley.Response;

public interface VolleyListener extends Response.Listener<String>, Response.ErrorListener {
}
