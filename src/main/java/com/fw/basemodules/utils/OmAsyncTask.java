package com.fw.basemodules.utils;

import android.os.AsyncTask;

/** The framework's background task: an AsyncTask. */
public abstract class OmAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
