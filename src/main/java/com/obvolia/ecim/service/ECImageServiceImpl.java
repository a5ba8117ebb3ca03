/*
 * Shares one instance that lays out an image cache under the client image path from
 * ECSettingService, with subdirectories for news lists, top news and first ads. Each category
 * getter creates its directory before returning it, and the cache-file builders add a file name
 * made from an id and the last segment of the URL. The delete methods resolve a category directory
 * through the same getters and remove it recursively. Downloads go through a JsonClient from
 * RZClientService, either on the calling thread or on a new thread that reports to a listener.
 */
package com.obvolia.ecim.service;

import android.content.Context;
import android.util.Log;

import com.garvivel.jsonclient.JsonClient;

import java.io.File;
import java.io.IOException;

public class ECImageServiceImpl implements ECImageService {
    /**
     * Created on the first getService call and returned on every later call.
     */
    static private ECImageService s_service;
    private static final String TAG = "ImageServiceImpl";
    public static ECImageService getService() {
        if (s_service == null) {
            s_service = new ECImageServiceImpl();
        }
        return s_service;
    }

    @Override
    public String GetImagePath() throws IOException {
        return ECSettingService.getClientImagePath(true);
    }

    @Override
    public String GetImagePath_NewsList() throws IOException {
        // mkdirs also creates missing parents, so a fresh install gets the whole path.
        String imagePath = GetImagePath() + "/newslist";
        File dir = new File(imagePath);
        if (!dir.exists())
            dir.mkdirs();
        return imagePath;

    }

    @Override
    public String GetImagePath_NewsTop() throws IOException {
        String imagePath = GetImagePath() + "/newstop";
        File dir = new File(imagePath);
        if (!dir.exists())
            dir.mkdirs();
        return imagePath;
    }

    @Override
    public String GetImagePath_FirstAd() throws IOException {
        String imagePath = GetImagePath() + "/firstad";
        File dir = new File(imagePath);
        if (!dir.exists())
            dir.mkdirs();
        return imagePath;
    }

    @Override
    public String GetImageCacheFile_NewsList(long newsId, String fileUrl) throws IOException {
        // If the URL has no slash, lastIndexOf gives -1 and the whole string is kept; for id 42
        // and "pics/a.jpg" the result is "42__a.jpg" in the newslist folder.
        int lastSlashPosition = fileUrl.lastIndexOf("/");
        String cacheFileName = String.valueOf(newsId) + "__" + fileUrl.substring(lastSlashPosition + 1);
        return GetImagePath_NewsList() + "/" + cacheFileName;
    }

    @Override
    public String GetImageCacheFile_NewsTop(long newsId, String fileUrl) throws IOException {
        int lastSlashPosition = fileUrl.lastIndexOf("/");
        String cacheFileName = String.valueOf(newsId) + "__" + fileUrl.substring(lastSlashPosition + 1);
        return GetImagePath_NewsTop() + "/" + cacheFileName;

    }

    @Override
    public String GetImageCacheFile_FirstAd(long adId, String fileUrl) throws IOException {
        int lastSlashPosition = fileUrl.lastIndexOf("/");
        String cacheFileName = String.valueOf(adId) + "__" + fileUrl.substring(lastSlashPosition + 1);
        return GetImagePath_FirstAd() + "/" + cacheFileName;

    }


    @Override
    public void DeleteNewsListImageCache() {
        // If the path cannot be resolved, file stays null and DeleteFile does nothing. Resolving
        // the path creates the directory if it is missing, so the directory is removed even if it
        // did not exist before.
        File file = null;
        try {
            file = new File(GetImagePath_NewsList());
        } catch (IOException e) {
            e.printStackTrace();
        }
        DeleteFile(file);
    }

    @Override
    public void DeleteNewsTopImageCache() {
        File file = null;
        try {
            file = new File(GetImagePath_NewsTop());
        } catch (IOException e) {
            e.printStackTrace();
        }
        DeleteFile(file);
    }

    @Override
    public void DeleteFirstAdImageCache() {
        File file = null;
        try {
            file = new File(GetImagePath_FirstAd());
        } catch (IOException e) {
            e.printStackTrace();
        }
        DeleteFile(file);
    }

    /**
     * Works depth first: each subdirectory is emptied before it is deleted, because File.delete
     * does not remove a directory that still has entries.
     */
    private void DeleteSubFiles(File file)
    {
        File[] subFiles = file.listFiles();
        for (File subFile : subFiles)
        {
            if (subFile.isDirectory()) {
                DeleteSubFiles(subFile);
                subFile.delete();
            } else
                subFile.delete();
        }

    }
    private void DeleteFile(File file)
    {
        // A null or missing file does nothing; a directory is emptied before it is deleted.
        if (file != null && file.exists()) {
            if (file.isDirectory())
                DeleteSubFiles(file);
            file.delete();
        }
    }
    @Override
    public boolean downloadImage(Context context, String remoteFileUrl, String localFileName) throws Exception {
        RZClientService service = RZClientServiceImpl.getService();
        Log.i(TAG,"download remoteFileUrl:"+remoteFileUrl);
        JsonClient client = service.createJsonClient();
        client.setUrl(remoteFileUrl);
        client.resetParameters();

        String newFilename;


        try {
            newFilename = localFileName;
            Log.i(TAG,"download newFilename:"+newFilename);
            // Writes the response to localFileName and returns true only if no exception occurs;
            // any failure reaches the caller unchanged.
            client.httpDownload(newFilename);
            return true;

        } catch (Exception ex) {
            throw ex;
        }
    }
    @Override
    public void asyncDownloadImage(final Context context, final String remoteFileUrl, final String localFileName, final OnDownloadImageResultListener listener) {
        // Starts a new thread for each call. The listener runs on that background thread, so any
        // UI work it does must be posted to the main thread.
        new Thread() {
            @Override
            public void run(){
                try {
                    downloadImage(context, remoteFileUrl, localFileName);
                    listener.onResult(null);
                } catch (Exception e) {
                    Log.i(TAG, "imagefile download exception:"+e.getMessage());
                    listener.onResult(e);
                }

            }
        }.start();


    }
}
