/*
 * Copies two local files through a two-thread DownloadTaskScheduler and polls until neither task
 * is running. It then prints the copies' sizes, and finally submits a third task and cancels it at
 * once. The file URIs let URL.openStream read from disk, so no server is needed.
 */
package com.ss.android.socialbase.downloader.i;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Downloads two small files with a 2-thread scheduler, then cancels a third, printing what the
 * scheduler reports. Run: mvn -q test -Dtest=DownloadTaskSchedulerExample
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskSchedulerExample {

    @Test
    public void run() throws Exception {
        File folder = Files.createTempDirectory("downloads").toFile();
        DownloadTaskScheduler scheduler = new DownloadTaskScheduler(2);
        for (int taskId = 1; taskId <= 2; taskId++) {
            File source = new File(folder, "source" + taskId);
            // The sources are 1000 and 2000 bytes, so each printed copy size shows which file it
            // came from.
            Files.write(source.toPath(), new byte[1000 * taskId]);
            scheduler.submit(new DownloadTask(taskId, source.toURI().toString(), new File(folder, "copy" + taskId)));
        }
        System.out.println("getTaskIds " + scheduler.getTaskIds());
        System.out.println("isTaskRunning(1) " + scheduler.isTaskRunning(1) + ", isTaskRunning(2) " + scheduler.isTaskRunning(2));
        // The copies run on pool threads, so this loop polls isTaskRunning every 10 ms until both
        // have ended.
        while (scheduler.isTaskRunning(1) || scheduler.isTaskRunning(2)) {
            Thread.sleep(10);
        }
        System.out.println("getTaskIds after both ended " + scheduler.getTaskIds());
        for (int taskId = 1; taskId <= 2; taskId++) {
            System.out.println("copy" + taskId + " size " + new File(folder, "copy" + taskId).length());
        }
        scheduler.submit(new DownloadTask(3, new File(folder, "source1").toURI().toString(), new File(folder, "copy3")));
        // A task cancelled before its turn returns from run without writing, and one cancelled
        // mid-copy deletes copy3.
        scheduler.cancelTask(3);
        System.out.println("isTaskRunning(3) after cancelTask " + scheduler.isTaskRunning(3));
    }
}
