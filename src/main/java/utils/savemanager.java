package utils;

import Models.Story;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import interfaces.onReadyLisetener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Saves stories to files and lists the saved ones. A source is a URL or a local file path.
 */
public class savemanager {

    public static void saveImage(String source, String path, Activity activity, onReadyLisetener listener) {
        save(source, path, listener);
    }

    public static void saveVideo(String source, String path, Activity activity, onReadyLisetener listener) {
        save(source, path, listener);
    }

    /**
     * Copies or downloads off the main thread, creating the folder, then reports on the main
     * thread: the path, or null on failure.
     */
    static void save(String source, String path, onReadyLisetener listener) {
        new Thread(() -> {
            String result = path;
            File file = new File(path);
            file.getParentFile().mkdirs();
            try (InputStream in = source.contains("://") ? new URL(source).openStream() : new FileInputStream(source);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; )
                    out.write(buffer, 0, n);
            } catch (Exception e) {
                Log.e("tag1", "save failed " + e.getMessage());
                file.delete();
                result = null;
            }
            String saved = result;
            new Handler(Looper.getMainLooper()).post(() -> listener.onReady(saved));
        }).start();
    }

    public static boolean isImageDownloaded(String path) {
        return new File(path).exists();
    }

    public static boolean isVideoDownloaded(String path) {
        return new File(path).exists();
    }

    public static void delleteFile(String path) {
        new File(path).delete();
    }

    /**
     * The jpg and mp4 files of <external storage>/folder, each as a Story whose download path is
     * that file.
     */
    public static List<Story> loadSavedStories(String folder) {
        List<Story> stories = new ArrayList<>();
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        String[] names = dir.list();
        if (names == null)
            return stories;
        for (String name : names) {
            boolean isVideo = name.endsWith(".mp4");
            if (!isVideo && !name.endsWith(".jpg"))
                continue;
            String file = dir.getPath() + "/" + name;
            stories.add(new Story(name.substring(0, name.length() - 4), file, file, isVideo, folder));
        }
        return stories;
    }
}
