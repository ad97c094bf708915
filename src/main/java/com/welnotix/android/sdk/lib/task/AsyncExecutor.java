package com.welnotix.android.sdk.lib.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs work on a background thread, then a follow-up on the main thread. */
public final class AsyncExecutor {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private AsyncExecutor() {
    }

    public static void execute(final Runnable background, final Runnable onMain) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                background.run();
                new Handler(Looper.getMainLooper()).post(onMain);
            }
        });
    }

    /** A task that processes its input in the background and hands the output to onResult on the main thread. */
    public abstract static class AsyncResultTask {
        private final Object input;

        public AsyncResultTask(Object input) {
            this.input = input;
        }

        protected abstract Object process(Object input);

        protected abstract void onResult(Object output);

        public void execute() {
            final Object[] output = new Object[1];
            AsyncExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    output[0] = process(input);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    onResult(output[0]);
                }
            });
        }
    }
}
