package com.obrotia.redlips.choosevideo;

import android.os.AsyncTask;

/**
 * 本地媒体的异步加载任务基类，THREAD_POOL_EXECUTOR 为共用线程池
 */
public abstract class MediaAsync<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
