/*
 * Reacts to a broadcast that carries a changed account name by running a task for that name off
 * the main thread. goAsync keeps the broadcast open past onReceive, and the pending result travels
 * with the task into a new single-thread executor, which is shut down right after the task is
 * queued.
 */
package com.seldelin.shared.account;

import app.async.BackgroundTaskRunnable;
import app.async.TaskRunnable;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AccountChangeReceiver extends BroadcastReceiver {
    public static final int DEFAULT_CODE = 0;

    @Override
    public final void onReceive(Context context, final Intent intent) {
        // A null intent or one without the account-name extra does nothing, and goAsync is not
        // called for it.
        if (intent == null) {
            return;
        }

        if (intent.hasExtra("com.seldelin.intent.extra.account.changed.name")) {
            String accountName = intent.getStringExtra("com.seldelin.intent.extra.account.changed.name");
            final PendingResult result = goAsync();
            Runnable runnable = new TaskRunnable(18, accountName);
            // A fresh executor is created per broadcast, so tasks from separate broadcasts can run
            // in parallel.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new BackgroundTaskRunnable(0, runnable, result));
            // The queued work still runs; the thread then ends instead of idling.
            executor.shutdown();
        }
    }
}
