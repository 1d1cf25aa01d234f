/*
 * Tests DownloadTaskScheduler against a local file URI and against a loopback HTTP server whose
 * answer stalls halfway until a latch is released. The stall can hold a task mid-copy. This lets
 * one test queue a second task behind it on a one-thread scheduler, and another cancel a task
 * after its first bytes land. Threads are awaited by polling with a ten-second limit.
 */
package com.ss.android.socialbase.downloader.i;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ss.android.socialbase.downloader.downloader.SharedThreadPool;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskSchedulerTest {
    /**
     * Sixteen bytes, so the server's first write of 8 is exactly half.
     */
    private static final byte[] BYTES = "downloaded bytes".getBytes();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A single count, dropped either in a test or in tearDown, frees the held answer.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private HttpServer server;
    private String source;

    @Before
    public void setUp() throws Exception {
        File file = folder.newFile("source");
        Files.write(file.toPath(), BYTES);
        source = file.toURI().toString();
        // Sends the first half of its answer, then holds the rest until the test releases it.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The length is declared as the full 16, so the client keeps reading and blocks after
            // the first 8.
            exchange.sendResponseHeaders(200, BYTES.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(BYTES, 0, 8);
                out.flush();
                release.await();
                out.write(BYTES, 8, BYTES.length - 8);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        // Released before stop so that a handler still waiting does not hang.
        release.countDown();
        server.stop(0);
        // The pool is static, so clearing it keeps a shared pool from reaching later tests.
        SharedThreadPool.setThreadPool(null);
    }

    private String held() {
        // Port 0 at creation lets the system pick a free port, which is read back here.
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // Fails the test after 10 s instead of spinning forever.
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }
    }

    @Test
    public void submitDownloadsTheFile() throws Exception {
        DownloadTaskScheduler scheduler = new DownloadTaskScheduler(2);
        File target = new File(folder.getRoot(), "target");
        scheduler.submit(new DownloadTask(1, source, target));
        waitUntil(() -> !scheduler.isTaskRunning(1));
        assertArrayEquals(BYTES, Files.readAllBytes(target.toPath()));
        // The test expects an ended task to leave getTaskIds.
        assertEquals(Collections.emptyList(), scheduler.getTaskIds());
    }

    @Test
    public void pauseTaskTakesAWaitingTaskOutBeforeItWrites() throws Exception {
        DownloadTaskScheduler scheduler = new DownloadTaskScheduler(1);
        File busy = new File(folder.getRoot(), "busy");
        File waiting = new File(folder.getRoot(), "waiting");
        scheduler.submit(new DownloadTask(1, held(), busy));
        scheduler.submit(new DownloadTask(2, source, waiting));
        assertEquals(Arrays.asList(1, 2), scheduler.getTaskIds());
        // Task 1 holds the only thread, so task 2 is still queued, yet it counts as running.
        assertTrue(scheduler.isTaskRunning(2));
        scheduler.pauseTask(2);
        assertFalse(scheduler.isTaskRunning(2));
        assertEquals(Collections.singletonList(1), scheduler.getTaskIds());
        release.countDown();
        waitUntil(() -> !scheduler.isTaskRunning(1));
        // Once released, task 1 writes the held 8 bytes too, so busy holds the full content.
        assertArrayEquals(BYTES, Files.readAllBytes(busy.toPath()));
        // Task 3 runs only after anything still queued ahead of it.
        scheduler.submit(new DownloadTask(3, source, new File(folder.getRoot(), "after")));
        // DownloadTask.run checks paused before opening any stream, so task 2's turn creates no
        // file.
        waitUntil(() -> !scheduler.isTaskRunning(3));
        assertFalse(waiting.exists());
    }

    @Test
    public void cancelTaskStopsTheCopyAndDeletesThePartialFile() throws Exception {
        DownloadTaskScheduler scheduler = new DownloadTaskScheduler(1);
        File target = new File(folder.getRoot(), "target");
        scheduler.submit(new DownloadTask(1, held(), target));
        // Waiting for the first 8 bytes makes the cancel land mid-copy rather than before run
        // starts.
        waitUntil(() -> target.length() > 0);
        scheduler.cancelTask(1);
        assertEquals(Collections.emptyList(), scheduler.getTaskIds());
        // Releasing lets the blocked read return; the loop then sees cancelled, and run deletes
        // the partial file.
        release.countDown();
        waitUntil(() -> !target.exists());
    }

    @Test
    public void submitRunsOnTheSharedPoolWhenOneIsSet() throws Exception {
        // A one-thread executor whose completed count can prove the task ran on it.
        ThreadPoolExecutor shared = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        SharedThreadPool.setThreadPool(shared);
        DownloadTaskScheduler scheduler = new DownloadTaskScheduler(1);
        File target = new File(folder.getRoot(), "target");
        scheduler.submit(new DownloadTask(1, source, target));
        waitUntil(() -> shared.getCompletedTaskCount() == 1);
        assertArrayEquals(BYTES, Files.readAllBytes(target.toPath()));
        shared.shutdown();
    }
}
