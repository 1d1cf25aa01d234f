package com.ss.android.socialbase.downloader.i;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * One download: run copies the bytes of a URL into a file. Pause and cancel are checked between
 * reads; a cancelled download deletes what it wrote.
 */
public class DownloadTask implements Runnable {
    private final int taskId;
    private final String url;
    private final File file;
    private volatile boolean submitted = false;
    private volatile boolean paused = false;
    private volatile boolean cancelled = false;
    private volatile boolean ended = false;

    public DownloadTask(int taskId, String url, File file) {
        this.taskId = taskId;
        this.url = url;
        this.file = file;
    }

    /** Cancel: the copy stops and the partial file is deleted. */
    public void cancel() {
        cancelled = true;
    }

    /** Pause: the copy stops and what was written stays. */
    public void pause() {
        paused = true;
    }

    /** True from submission, while queued too, until the task ends, is paused or is cancelled. */
    public boolean isAlive() {
        return submitted && !ended && !paused && !cancelled;
    }

    public int getTaskId() {
        return taskId;
    }

    /** Marks the task submitted. */
    public void markSubmitted() {
        submitted = true;
    }

    @Override
    public void run() {
        try {
            if (paused || cancelled) {
                return;
            }
            try (InputStream in = new URL(url).openStream();
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int count;
                while (!paused && !cancelled && (count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (cancelled) {
                file.delete();
            }
        } finally {
            ended = true;
        }
    }
}
