/*
 * Transfers run one at a time on a single shared thread and report only a final COMPLETED or
 * FAILED, never progress, unlike the S3 transfer utility, which reports progress and can resume
 * transfers.
 */
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;

import com.amazonaws.services.s3.AmazonS3Client;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for S3's transfer utility: uploads PUT the file to the stub backend's storage and
 * downloads GET it back, on a background thread.
 */
public class TransferUtility {

    private static final AtomicInteger ids = new AtomicInteger();
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final AmazonS3Client s3;

    public TransferUtility(AmazonS3Client s3, Context context) {
        this.s3 = s3;
    }

    public TransferObserver upload(String bucket, String key, File file) {
        return transfer(bucket, key, file, true);
    }

    public TransferObserver download(String bucket, String key, File file) {
        return transfer(bucket, key, file, false);
    }

    private TransferObserver transfer(String bucket, String key, final File file, final boolean upload) {
        final TransferObserver observer = new TransferObserver(ids.incrementAndGet());
        final String url = s3.getObjectUrl(bucket, key);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    if (upload) {
                        connection.setRequestMethod("PUT");
                        connection.setDoOutput(true);
                        copy(new FileInputStream(file), connection.getOutputStream());
                    } else {
                        file.getParentFile().mkdirs();
                    }
                    if (connection.getResponseCode() / 100 != 2) {
                        throw new IOException("S3 answered " + connection.getResponseCode());
                    }
                    if (!upload) {
                        copy(connection.getInputStream(), new FileOutputStream(file));
                    }
                    observer.finish(TransferState.COMPLETED, null);
                } catch (IOException e) {
                    observer.finish(TransferState.FAILED, e);
                }
            }
        });
        return observer;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
