// Stand-in for the okgo library (com.lzy.okgo): only the members this app calls, working on OkHttp 3.
package com.lzy.okgo.callback;

import android.os.Environment;

import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * Saves the response body to a file and hands that File to onSuccess.
 * The body is written to "&lt;name&gt;.tmp" first and renamed when complete, so the target file
 * only exists once the download has finished (callers treat an existing file as a cache hit).
 * With the no-argument constructor the file goes to the public Download folder, named after the
 * last segment of the URL.
 */
public abstract class FileCallback implements Callback<File> {

    private final String destFileDir;
    private final String destFileName;

    public FileCallback() {
        this(null, null);
    }

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        String dirPath = destFileDir;
        if (dirPath == null || dirPath.isEmpty()) {
            dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                    .getAbsolutePath();
        }
        String name = destFileName;
        if (name == null || name.isEmpty()) {
            name = nameFromUrl(response.request().url().encodedPath());
        }
        File dir = new File(dirPath);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create folder " + dir);
        }
        File target = new File(dir, name);
        File part = new File(dir, name + ".tmp");
        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("empty response body");
        }
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(part);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            out.close();
            part.delete();
            throw e;
        } finally {
            out.close();
            in.close();
        }
        if (target.exists() && !target.delete()) {
            part.delete();
            throw new IOException("cannot replace " + target);
        }
        if (!part.renameTo(target)) {
            part.delete();
            throw new IOException("cannot rename " + part + " to " + target);
        }
        return target;
    }

    private static String nameFromUrl(String path) {
        String name = path;
        int slash = name.lastIndexOf('/');
        if (slash >= 0) {
            name = name.substring(slash + 1);
        }
        if (name.isEmpty()) {
            name = "download_" + System.currentTimeMillis();
        }
        return name;
    }

    @Override
    public abstract void onSuccess(Response<File> response);

    @Override
    public void onError(Response<File> response) {
    }

    @Override
    public void onFinish() {
    }
}
