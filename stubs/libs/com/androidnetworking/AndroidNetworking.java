/*
 * Stand-in for Fast Android Networking, which no registry here serves: only the members that
 * SanjeshYar calls. Requests go through OkHttp, and every answer reaches its listener on the main thread.
 */
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {

    // nothing to set up: one OkHttp client serves every request
    public static void initialize(Context context) {
    }

    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }

    public static ANRequest.DownloadBuilder download(String url, String dirPath, String fileName) {
        return new ANRequest.DownloadBuilder(url, dirPath, fileName);
    }
}
