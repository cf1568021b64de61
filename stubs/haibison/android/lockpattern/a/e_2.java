// Stand-in for the android-lockpattern library's LoadingView task (obfuscated haibison...a.e_2): an AsyncTask that shows a progress view while it runs.
package haibison.android.lockpattern.a;

import android.os.AsyncTask;
import android.view.View;

public abstract class e_2<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    private final View progressView;

    public e_2(View progressView) {
        this.progressView = progressView;
    }

    @Override
    protected void onPreExecute() {
        if (progressView != null) progressView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPostExecute(Result result) {
        if (progressView != null) progressView.setVisibility(View.GONE);
    }

    @Override
    protected void onCancelled() {
        if (progressView != null) progressView.setVisibility(View.GONE);
    }
}
