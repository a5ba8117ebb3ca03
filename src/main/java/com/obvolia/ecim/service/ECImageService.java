/*
 * Declares image storage operations: a base image directory and three category subdirectories,
 * cache file paths built from an item id and a remote URL, clearing each category, and downloading
 * a remote image either blocking or in the background.
 */
package com.obvolia.ecim.service;

import android.content.Context;

import java.io.IOException;

public interface ECImageService {
    String GetImagePath() throws IOException;

    String GetImagePath_NewsList() throws IOException;

    String GetImagePath_NewsTop() throws IOException;

    String GetImagePath_FirstAd() throws IOException;

    String GetImageCacheFile_NewsList(long newsId, String fileUrl) throws IOException;

    String GetImageCacheFile_NewsTop(long newsId, String fileUrl) throws IOException;

    String GetImageCacheFile_FirstAd(long adId, String fileUrl) throws IOException;

    void DeleteNewsListImageCache();

    void DeleteNewsTopImageCache();

    void DeleteFirstAdImageCache();

    boolean downloadImage(Context context, String remoteFileUrl, String localFileName) throws Exception;
    void asyncDownloadImage(final Context context, final String remoteFileUrl, final String localFileName, final OnDownloadImageResultListener listener);

    /**
     * asyncDownloadImage calls this with null on success, or with the exception that ended the
     * download.
     */
    public interface OnDownloadImageResultListener {
        void onResult(Exception e);
    }
}
