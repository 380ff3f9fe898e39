/*
 * Downloads the picture ZIP whose level range contains a requested level and unpacks its .jpg
 * entries into pictures/<pack>/ under LevelManager.EXTERNAL_STORAGE_PATH. downloadPictures picks
 * the range from a static table and enqueues the streaming call. On success it starts a worker
 * thread that chooses external or local storage, and then downloadZipFile writes the body and
 * hands off to unpackPicturesZip. Progress runs from 0.0 to 0.9 while downloading and from 0.9 to
 * 1.0 while unpacking. The worker posts its callbacks through ThreadUtils.postRunnable, while
 * failures before the worker starts invoke completion directly.
 */
package com.elvenex.picwords.level;

import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.elvenex.commons.server.Service;
import com.elvenex.commons.util.Action;
import com.elvenex.commons.util.Debug;
import com.elvenex.picwords.PicWordsGame;
import com.elvenex.picwords.events.EventService;
import com.elvenex.picwords.utils.ThreadUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.ResponseBody;

import retrofit2.Callback;
import retrofit2.Response;

public class LevelDownloadService extends Service<LevelDownloadAPI> {

    /**
     * Root for LevelDownloadAPI's relative path, so a full URL is this plus
     * pictures/{pack}/pics_{first}_{last}.zip.
     */
    private static final String BASE_URL = "http://downloads.example/game/";

    /**
     * Already available:
     * <p>
     * Level 501-600 is Default<p>
     * Level 601-701 is Default<p>
     */
    private static final LevelPictureDownload[] AVAILABLE_PICTURE_DOWNLOADS = {
            new LevelPictureDownload(LevelPack.DEFAULT, 501, 600),
            new LevelPictureDownload(LevelPack.DEFAULT, 601, 701),
    };

    /**
     * Created eagerly, so the private constructor builds the client once and getInstance always
     * returns this one object.
     */
    private static final LevelDownloadService instance = new LevelDownloadService();

    private LevelDownloadService() {
        // Sets BASE_URL with logging off and builds the LevelDownloadAPI client that
        // downloadPictures calls through api.
        getServiceBuilder().baseUrl(BASE_URL).disableLogging().build(LevelDownloadAPI.class);
    }

    public static LevelDownloadService getInstance() {
        return instance;
    }

    /**
     * Runs on the worker thread from downloadPictures; it copies the body into file, then unpacks,
     * and reports false through completion if anything throws.
     */
    final void downloadZipFile(LevelPack pack, FileHandle file, Response<ResponseBody> response, Action<Double> progressHandler, Action<Boolean> completion) {
        try {
            // Any file left at this path is removed before the new copy is written.
            if (file.exists()) {
                file.delete();
            }
            // If the server sends no length this is -1, so the ratio below is negative and no
            // download progress is posted.
            long contentLength = response.body().contentLength();
            // write(false) overwrites rather than appends, and the resources are closed before the
            // exists check below.
            try (OutputStream out = file.write(false);
                 BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(out);
                 BufferedInputStream bufferedInputStream = new BufferedInputStream(response.body().byteStream())) {
                byte data[] = new byte[16 * 1024];
                long downloaded = 0;
                int count;

                // downloading covers the progress range 0.0 - 0.9, unpacking the rest
                double progressPercent = 0;
                while ((count = bufferedInputStream.read(data)) > 0) {
                    bufferedOutputStream.write(data, 0, count);
                    downloaded += count;

                    // Scales the fraction into 0.0-0.9; with contentLength 1,000,000 and 500,000
                    // bytes read this gives 0.45.
                    double newProgress = ((double) downloaded / contentLength) * 0.9;
                    // Posts only when progress has moved more than 0.01 past the last posted
                    // value, so at most about 90 updates go out however small the reads are.
                    if (newProgress - progressPercent > 0.01) {
                        progressPercent = newProgress;
                        // newProgress is a fresh local each pass, so the lambda captures the value
                        // from this pass.
                        ThreadUtils.postRunnable(() -> progressHandler.invoke(newProgress));
                    }
                }
                bufferedOutputStream.flush();
            }

            if (file.exists()) {
                Debug.log("Zip file downloaded!");
                // Unpacking stays on this thread and takes over both callbacks, so completion is
                // reported there.
                unpackPicturesZip(pack, file, progressHandler, completion);
            } else {
                Debug.err("Zip file not found!");
                EventService.getInstance().logException(new LevelDownloadError("Zip file not found!"), false);
                ThreadUtils.postRunnable(() -> completion.invoke(false));
            }
        } catch (Exception e) {
            // Any I/O error mid-stream lands here; unpacking is skipped and the partial ZIP is
            // left on disk.
            e.printStackTrace();
            EventService.getInstance().logException(new LevelDownloadError(e), false);
            ThreadUtils.postRunnable(() -> completion.invoke(false));
        }
    }

    /**
     * Extracts .jpg entries by their stored names into pictures/<pack>/, using the ZIP file's own
     * storage type.
     */
    private void unpackPicturesZip(LevelPack pack, FileHandle file, Action<Double> progressHandler, Action<Boolean> completion) {
        try (ZipFile zipFile = new ZipFile(file.file())) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            // total counts every entry, skipped ones included, so status/total reaches 1 only at
            // the last entry.
            int total = zipFile.size();

            int status = 0;
            while (entries.hasMoreElements()) {
                status++;
                ZipEntry entry = entries.nextElement();
                // Non-.jpg entries still raise status but post no progress.
                if (!entry.getName().endsWith(".jpg")) {
                    continue;
                }
                // Entry names may hold subfolders or "..", so the resolved destination is checked
                // against the pack folder next.
                FileHandle entryDestination = Gdx.files.getFileHandle(String.format("%s/pictures/%s/%s", LevelManager.EXTERNAL_STORAGE_PATH, pack.name(), entry.getName()), file.type());
                FileHandle packFolder = Gdx.files.getFileHandle(String.format("%s/pictures/%s", LevelManager.EXTERNAL_STORAGE_PATH, pack.name()), file.type());
                // Entries that resolve outside the pack folder are silently skipped; for example
                // "../x.jpg" lands in pictures/ and does not match pictures/DEFAULT/.
                if (!isInsideFolder(packFolder, entryDestination)) {
                    continue;
                }
                if (!entry.isDirectory()) {
                    try (OutputStream out = entryDestination.write(false);
                         BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(out);
                         BufferedInputStream bufferedInputStream = new BufferedInputStream(zipFile.getInputStream(entry))) {
                        byte data[] = new byte[16 * 1024];

                        int count;
                        while ((count = bufferedInputStream.read(data)) > 0) {
                            bufferedOutputStream.write(data, 0, count);
                        }
                        bufferedOutputStream.flush();
                    }
                }
                // Maps entry progress into 0.9-1.0; for example entry 100 of 200 gives 0.9 + 0.5 *
                // 0.1 = 0.95.
                double pr = 0.9 + ((double) status / total) * 0.1;
                ThreadUtils.postRunnable(() -> progressHandler.invoke(pr));
            }
            // The archive is closed before file.delete so the ZIP is released first; the
            // try-with-resources close afterwards repeats it.
            zipFile.close();
            // The ZIP is deleted only after every entry is extracted; any exception skips this and
            // leaves it in place.
            file.delete();
            Debug.log("Zip file unpacked!");
            ThreadUtils.postRunnable(() -> completion.invoke(true));
        } catch (Exception e) {
            e.printStackTrace();
            EventService.getInstance().logException(new LevelDownloadError(e), false);
            ThreadUtils.postRunnable(() -> completion.invoke(false));
        }
    }

    /**
     * Canonical paths resolve ".." and links, and the trailing separator keeps a sibling such as
     * DEFAULT2 from matching DEFAULT; an IOException aborts the whole unpack.
     */
    private static boolean isInsideFolder(FileHandle folder, FileHandle child) throws IOException {
        String folderPath = folder.file().getCanonicalPath() + File.separator;
        return child.file().getCanonicalPath().startsWith(folderPath);
    }

    /**
     * Takes the first table entry with the same pack and firstLevel <= level <= lastLevel; level
     * 650 selects 601-701, while 500 or 702 selects nothing and completion gets false at once.
     */
    public void downloadPictures(LevelPack pack, int level, Action<Double> progressHandler, Action<Boolean> completion) {
        LevelPictureDownload fittingDownload = null;
        for (LevelPictureDownload d : AVAILABLE_PICTURE_DOWNLOADS) {
            // Packs are compared by identity.
            if (d.pack == pack) {
                if (level < d.firstLevel) continue;
                if (level > d.lastLevel) continue;
                fittingDownload = d;
                break;
            }
        }
        if (fittingDownload != null) {
            // A final copy is needed because the anonymous callback and the lambda capture it.
            final LevelPictureDownload finalFittingDownload = fittingDownload;
            api.downloadPictures(pack.name(), fittingDownload.firstLevel, fittingDownload.lastLevel).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Response<ResponseBody> response) {
                    // A successful body moves to a new thread, so the blocking copy and unzip stay
                    // off the callback's thread.
                    if (response.isSuccess() && response.body() != null) {
                        (new Thread(() -> {
                            // For DEFAULT 601-701 this is pictures/pics_DEFAULT_601_701.zip, and
                            // the same relative path is used for External and Local storage.
                            String filename = String.format("%s/pictures/pics_%s_%d_%d.zip", LevelManager.EXTERNAL_STORAGE_PATH, pack.name(), finalFittingDownload.firstLevel, finalFittingDownload.lastLevel);
                            if (Gdx.files.isExternalStorageAvailable()) {
                                // The result is cast to Boolean: a grant writes to External
                                // storage, a denial falls back to Local.
                                PicWordsGame.platformStuff.requestExternalStoragePermissionIfNecessary(result -> {
                                    if ((Boolean) result) {
                                        downloadZipFile(pack, Gdx.files.getFileHandle(filename, FileType.External), response, progressHandler, completion);
                                    } else {
                                        downloadZipFile(pack, Gdx.files.getFileHandle(filename, FileType.Local), response, progressHandler, completion);
                                    }
                                });
                            } else {
                                downloadZipFile(pack, Gdx.files.getFileHandle(filename, FileType.Local), response, progressHandler, completion);
                            }
                        })).start();
                    } else {
                        // Yields for example "Download failed with code: 404" plus any error body;
                        // a failed body read only prints a trace, and the message is still logged.
                        String errorStr = "Download failed with code: " + response.code();
                        if (response.errorBody() != null) {
                            try {
                                errorStr += " " + response.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        EventService.getInstance().logException(new LevelDownloadError(errorStr), false);
                        completion.invoke(false);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    t.printStackTrace();
                    EventService.getInstance().logException(new LevelDownloadError(t), false);
                    // Network failures also report false directly from the callback rather than
                    // through ThreadUtils.
                    completion.invoke(false);
                }
            });
        } else {
            EventService.getInstance().logException(new LevelDownloadError("No fitting download file found!"), false);
            completion.invoke(false);
        }
    }

    /**
     * One ZIP's inclusive level range for a pack; downloadPictures reads its package-private
     * fields to match a level and build the request and filename.
     */
    static class LevelPictureDownload {

        LevelPack pack;
        int firstLevel;
        int lastLevel;

        public LevelPictureDownload(LevelPack pack, int firstLevel, int lastLevel) {
            this.pack = pack;
            this.firstLevel = firstLevel;
            this.lastLevel = lastLevel;
        }

    }

}
