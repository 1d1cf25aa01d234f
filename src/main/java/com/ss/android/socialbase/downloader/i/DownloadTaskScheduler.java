/*
 * Runs download tasks on a thread pool and tracks them by id so callers can check, pause or cancel
 * them. submit records the task, runs it on the pool from SharedThreadPool when that returns one
 * and on the static fixed pool otherwise, and periodically prunes entries whose isAlive() is
 * false. pauseTask, cancelTask and getTaskIds also prune first; pause and cancel then stop the
 * task and try to pull it from the pool's queue. Map access is guarded by the instance lock.
 */
package com.ss.android.socialbase.downloader.i;

import android.util.SparseArray;

import com.ss.android.socialbase.downloader.downloader.SharedThreadPool;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Keeps submitted tasks in a map keyed by task id. Each task runs on the shared pool when one
 * exists, otherwise on the fixed pool built here.
 */
public class DownloadTaskScheduler {
    /**
     * Grows by one per submit until it reaches 500; the next submit prunes and resets it to 0, so
     * a prune happens on the 501st submit and every 501 after that.
     */
    private int submitCount = 0;
    /**
     * Static, so constructing another scheduler replaces the fallback pool for every instance.
     */
    private static ThreadPoolExecutor executor;
    private SparseArray<DownloadTask> tasks = new SparseArray<>();

    public DownloadTaskScheduler(int downloadThreadCount) {
        // Core and maximum size both equal downloadThreadCount, with up to 128 tasks waiting; past
        // that, execute throws a rejection that submit catches. Idle threads, core ones included,
        // exit after 60 seconds.
        executor = new ThreadPoolExecutor(downloadThreadCount, downloadThreadCount, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(128), new NamedThreadFactory("DownloadThreadPool-cpu-fixed", true));
        executor.allowCoreThreadTimeOut(true);
    }

    public void submit(DownloadTask task) {
        task.markSubmitted();
        synchronized (this) {
            // A later task with the same task id replaces the earlier entry.
            this.tasks.put(task.getTaskId(), task);
        }
        try {
            // The shared pool is looked up on each submit, so tasks go to it whenever it exists at
            // that moment.
            ExecutorService threadPool = SharedThreadPool.getThreadPool();
            if (threadPool != null) {
                threadPool.execute(task);
            } else {
                executor.execute(task);
            }
        } catch (Exception e) {
            // A rejected task never runs, so it leaves the map and isTaskRunning reports it as not
            // running.
            e.printStackTrace();
            synchronized (this) {
                this.tasks.remove(task.getTaskId());
            }
        } catch (OutOfMemoryError e) {
            // After an out-of-memory error the entry stays in the map until a prune finds
            // isAlive() false.
            e.printStackTrace();
        }
        // prune tasks that are no longer running every 500 submissions
        if (this.submitCount >= 500) {
            removeIdleTasks();
            this.submitCount = 0;
        } else {
            this.submitCount++;
        }
    }

    private void removeIdleTasks() {
        synchronized (this) {
            SparseArray<DownloadTask> nTasks = new SparseArray<>();
            int len = this.tasks.size();
            for (int i = 0; i < len; i++) {
                int taskId = this.tasks.keyAt(i);
                DownloadTask task = this.tasks.get(taskId);
                // Only entries whose isAlive() returns true survive.
                if (task.isAlive()) {
                    nTasks.put(taskId, task);
                }
            }
            this.tasks = nTasks;
        }
    }

    public synchronized boolean isTaskRunning(int taskId) {
        // A task that has ended but was not yet pruned still reports false here, because isAlive()
        // is checked.
        if (this.tasks == null || this.tasks.size() <= 0) {
            return false;
        } else {
            DownloadTask task = this.tasks.get(taskId);
            return task != null && task.isAlive();
        }
    }

    public void pauseTask(int taskId) {
        // Pruning runs outside this block; removeIdleTasks takes the same lock itself.
        removeIdleTasks();
        synchronized (this) {
            DownloadTask task = this.tasks.get(taskId);
            if (task != null) {
                task.pause();
                // remove only takes a task out of the pool's waiting queue, so a task already
                // running has to stop through pause() itself.
                removeFromExecutor(task);
            }
            // The id is dropped even when no task was found for it.
            this.tasks.remove(taskId);
        }
    }

    public void cancelTask(int taskId) {
        removeIdleTasks();
        synchronized (this) {
            DownloadTask task = this.tasks.get(taskId);
            if (task != null) {
                task.cancel();
                // As with pause, cancel() is what stops a running task; removal only affects one
                // still queued.
                removeFromExecutor(task);
            }
            this.tasks.remove(taskId);
        }
    }

    private void removeFromExecutor(DownloadTask task) {
        try {
            ExecutorService threadPool = SharedThreadPool.getThreadPool();
            if (threadPool != null) {
                // A shared pool that is not a ThreadPoolExecutor cannot drop queued tasks, so only
                // the task's own pause or cancel applies.
                if (threadPool instanceof ThreadPoolExecutor) {
                    ((ThreadPoolExecutor) threadPool).remove(task);
                }
            } else {
                executor.remove(task);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<Integer> getTaskIds() {
        List<Integer> taskIds;
        synchronized (this) {
            // Pruning first means only entries whose isAlive() is true get listed.
            removeIdleTasks();
            taskIds = new ArrayList<>();
            for (int i = 0; i < this.tasks.size(); i++) {
                DownloadTask task = this.tasks.get(this.tasks.keyAt(i));
                if (task != null) {
                    taskIds.add(task.getTaskId());
                }
            }
        }
        return taskIds;
    }
}
