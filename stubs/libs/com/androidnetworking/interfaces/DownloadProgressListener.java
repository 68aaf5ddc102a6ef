/* Stand-in for Fast Android Networking's listener of that name (see AndroidNetworking). */
package com.androidnetworking.interfaces;

public interface DownloadProgressListener {

    void onProgress(long bytesDownloaded, long totalBytes);
}
