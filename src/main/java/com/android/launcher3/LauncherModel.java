package com.android.launcher3;

import android.content.pm.LauncherApps;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.os.UserHandle;

import java.util.ArrayList;

/**
 * The launcher's data: every app of every user profile, filtered by the one {@link AppFilter},
 * and the items placed on the workspace and the dock. All of it is changed on the worker thread
 * only, by the loader and by {@link ModelUpdateTask}s; package changes reported by
 * {@link LauncherApps} become {@link PackageUpdatedTask}s.
 */
public class LauncherModel extends LauncherApps.Callback {

    /**
     * A change of the model, run on the worker thread.
     */
    public interface ModelUpdateTask {
        void execute(LauncherAppState app, LauncherModel model);
    }

    /**
     * The thread is made again if it has quit. sWorker always posts to the current sWorkerThread.
     */
    private static HandlerThread sWorkerThread;

    private static Handler sWorker;

    public final LauncherAppState app;

    public final AllAppsList allAppsList;

    /** Workspace and dock items, folder contents included. */
    public final ArrayList<ItemInfo> workspaceItems = new ArrayList<>();

    public final ModelWriter writer;

    private boolean mLoaded;

    public LauncherModel(LauncherAppState app, IconCache iconCache, AppFilter appFilter) {
        this.app = app;
        this.allAppsList = new AllAppsList(iconCache, appFilter);
        this.writer = new ModelWriter(app.getContext());
    }

    /**
     * The looper of the thread the model changes on.
     */
    public static synchronized Looper getWorkerLooper() {
        // Creates the thread on first use, and again after it has quit, so posts never go to a
        // dead looper. The method is synchronized so that two callers cannot start two threads.
        if (sWorkerThread == null || !sWorkerThread.isAlive()) {
            sWorkerThread = new HandlerThread("launcher-loader", Process.THREAD_PRIORITY_BACKGROUND);
            sWorkerThread.start();
            sWorker = new Handler(sWorkerThread.getLooper());
        }
        return sWorkerThread.getLooper();
    }

    private static Handler getWorker() {
        // Makes sure that sWorker is set before it is read.
        getWorkerLooper();
        return sWorker;
    }

    /**
     * Loads the apps and the workspace once, then shows them in the launcher.
     */
    public void startLoader() {
        // mLoaded is set before the post, so a second call made before the load runs posts no
        // second LoaderTask.
        if (!mLoaded) {
            mLoaded = true;
            getWorker().post(new LoaderTask(app, this));
        }
        // The single worker thread runs this after the loader, so the bind sees the loaded data.
        // Once the data is loaded, a call only binds again.
        getWorker().post(this::bindLauncher);
    }

    /**
     * Forgets the loaded workspace and loads it again from launcher.db, as after a restore
     * replaced the file; the running launcher is bound anew. Call on the main thread.
     */
    public void forceReload() {
        // Cleared so that startLoader posts a new LoaderTask. The clearing is posted first, so it
        // runs before that load.
        mLoaded = false;
        getWorker().post(() -> {
            workspaceItems.clear();
            // The next query opens the file that is there now.
            writer.dbHelper.close();
        });
        startLoader();
    }

    public void enqueueModelUpdateTask(ModelUpdateTask task) {
        getWorker().post(() -> {
            task.execute(app, this);
            // Every change is followed by a bind, so the launcher shows the task's result.
            bindLauncher();
        });
    }

    /**
     * Hands the running launcher, on its thread, what it shows of the model now.
     */
    private void bindLauncher() {
        // Copies are made on the worker thread, so the main thread never reads lists that the
        // worker keeps changing.
        ArrayList<ItemInfo> items = new ArrayList<>(workspaceItems);
        ArrayList<AppShortcut> apps = new ArrayList<>(allAppsList.allApps);
        new Handler(Looper.getMainLooper()).post(() -> {
            // The launcher is looked up when the post runs. If there is none at that moment, this
            // data is dropped and the next bind delivers it.
            Launcher launcher = app.getLauncher();
            if (launcher != null) {
                launcher.bindWorkspaceItems(items);
                launcher.bindAllApplications(apps);
            }
        });
    }

    @Override
    public void onPackageRemoved(String packageName, UserHandle user) {
        enqueueModelUpdateTask(new PackageUpdatedTask(PackageUpdatedTask.OP_REMOVE, user, packageName));
    }

    @Override
    public void onPackageAdded(String packageName, UserHandle user) {
        enqueueModelUpdateTask(new PackageUpdatedTask(PackageUpdatedTask.OP_ADD, user, packageName));
    }

    @Override
    public void onPackageChanged(String packageName, UserHandle user) {
        enqueueModelUpdateTask(new PackageUpdatedTask(PackageUpdatedTask.OP_UPDATE, user, packageName));
    }

    @Override
    public void onPackagesAvailable(String[] packageNames, UserHandle user, boolean replacing) {
        enqueueModelUpdateTask(new PackageUpdatedTask(PackageUpdatedTask.OP_UPDATE, user, packageNames));
    }

    @Override
    public void onPackagesUnavailable(String[] packageNames, UserHandle user, boolean replacing) {
        // A package being replaced comes back through onPackagesAvailable, so it is not marked
        // unavailable in between.
        if (!replacing) {
            enqueueModelUpdateTask(new PackageUpdatedTask(PackageUpdatedTask.OP_UNAVAILABLE, user, packageNames));
        }
    }

    @Override
    public void onPackagesSuspended(String[] packageNames, UserHandle user) {
        enqueueModelUpdateTask(new PackageUpdatedTask(PackageUpdatedTask.OP_SUSPEND, user, packageNames));
    }

    @Override
    public void onPackagesUnsuspended(String[] packageNames, UserHandle user) {
        enqueueModelUpdateTask(new PackageUpdatedTask(PackageUpdatedTask.OP_UNSUSPEND, user, packageNames));
    }
}
