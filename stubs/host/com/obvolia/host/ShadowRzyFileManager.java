/*
 * Stand-in for libhtft-1.0's cloud file transfers: a Robolectric shadow of RzyFileManager (its static
 * block, which loads the native library, is replaced). Files go to a store under target/device/ft-store:
 * an upload gives the file an id and a URL, a download copies it to the target. The TransferEvent
 * callbacks come on a thread of their own, as the library's do.
 */
package com.obvolia.host;

import com.obvolia.ft.RzyFileManager;
import com.obvolia.ft.TransferEvent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@Implements(RzyFileManager.class)
public class ShadowRzyFileManager {
    public static final File STORE = new File(PosData.DEVICE_DIR, "ft-store");
    private static String api = "";
    private static ExecutorService executor;

    @Resetter
    public static void reset() {
        if (executor != null) executor.shutdownNow();
        executor = null;
        api = "";
    }

    /** Waits until the transfers asked so far have reported. */
    public static void drain() {
        try {
            if (executor != null) executor.submit(() -> { }).get(10, TimeUnit.SECONDS);
        } catch (Exception ignored) {
        }
    }

    private static synchronized void run(Runnable r) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor(t -> {
                Thread th = new Thread(t, "htft-transfer");
                th.setDaemon(true);
                return th;
            });
        }
        executor.execute(r);
    }

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static long setApi(String strApi) {
        api = strApi == null ? "" : strApi;
        return 0;
    }

    @Implementation
    protected static long setAppId(String appId) {
        return 0;
    }

    @Implementation
    protected static long setAccount(String account, String apiKey) {
        return 0;
    }

    /** Uploads the file at path; onRzyEndUpload gets its URL, its name and the path. */
    @Implementation
    protected static long uploadFile(String taskId, String path, long packetSize, TransferEvent event) {
        final File source = new File(path);
        if (!source.isFile()) return 2;
        run(() -> {
            long size = source.length();
            event.onStart(taskId, size, 0);
            try {
                String name = source.getName();
                String id = UUID.randomUUID() + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
                STORE.mkdirs();
                Files.copy(source.toPath(), new File(STORE, id).toPath(), StandardCopyOption.REPLACE_EXISTING);
                event.onRead(taskId, size);
                event.onRzyEndUpload(taskId, 0, "", api + "/files/" + id, name, path, size, size);
            } catch (Exception e) {
                event.onRzyEndUpload(taskId, 1, e.toString(), "", source.getName(), path, size, 0);
            }
        });
        return 0;
    }

    /** Downloads a stored file (by its URL or id) to target, or to the download folder when target is null. */
    @Implementation
    protected static long downloadFile(String taskId, String fileUrl, String target, long fileSize, TransferEvent event) {
        if (fileUrl == null || fileUrl.isEmpty()) return 2;
        final String id = fileUrl.substring(fileUrl.lastIndexOf('/') + 1);
        final File dest = target != null ? new File(target) : new File(ShadowTransferManager.downloadDir(), id);
        run(() -> {
            File stored = new File(STORE, id);
            if (!stored.isFile()) {
                event.onEndDownload(taskId, 404, "文件不存在", id, dest.getPath(), 0, 0);
                return;
            }
            long size = stored.length();
            event.onStart(taskId, size, 0);
            event.onFileInfo(taskId, id, size, 0);
            try {
                dest.getAbsoluteFile().getParentFile().mkdirs();
                Files.copy(stored.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
                event.onWrite(taskId, size);
                event.onEndDownload(taskId, 0, "", id, dest.getPath(), size, size);
            } catch (Exception e) {
                event.onEndDownload(taskId, 1, e.toString(), id, dest.getPath(), 0, size);
            }
        });
        return 0;
    }
}
