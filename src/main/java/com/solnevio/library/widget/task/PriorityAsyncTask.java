package com.solnevio.library.widget.task;

import android.os.AsyncTask;

/**
 * 异步任务 (the platform AsyncTask)
 */
public abstract class PriorityAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
