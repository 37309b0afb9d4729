/*
 * Holds one Volley request queue for the whole process, created lazily from the application
 * context and reached through the synchronized getInstance. The context given on the first call is
 * kept in the companion, and callers enqueue requests through addToRequestQueue.
 */
package com.application.koinbazar.controller

import android.content.Context

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

class VolleyConnect private constructor(context: Context) {

    private var mRequestQueue: RequestQueue? = null

    val requestQueue: RequestQueue?
        get() {
            if (mRequestQueue == null) {
                mRequestQueue = Volley.newRequestQueue(mCtx?.applicationContext)
            }
            return mRequestQueue

        }

    init {
        // mCtx must be set before the getter below runs, since the getter builds the queue from
        // its application context.
        mCtx = context
        mRequestQueue = requestQueue


    }

    fun <T> addToRequestQueue(req: Request<T>) {
        requestQueue?.add(req)
    }

    companion object {
        private var mInstance: VolleyConnect? = null
        private var mCtx: Context? = null

        @Synchronized
        fun getInstance(context: Context): VolleyConnect {
            // Later calls return the first instance and ignore their own context.
            if (mInstance == null) {
                mInstance = VolleyConnect(context)
            }
            return mInstance!!
        }
    }
}
