// Stand-in for the support library's Loader (its shortened member names), on the framework's AsyncTaskLoader.
package android.support.v4.content;

import android.content.AsyncTaskLoader;
import android.content.Context;

public abstract class Loader<D> extends AsyncTaskLoader<D> {

    public Loader(Context context) {
        super(context);
    }

    /** Delivers a result to the listener. */
    public void b(D data) {
        super.deliverResult(data);
    }

    @Override
    public void deliverResult(D data) {
        b(data);
    }

    /** The context. */
    public Context h() {
        return getContext();
    }

    /** Whether it is started. */
    public boolean i() {
        return isStarted();
    }

    /** Whether it is reset. */
    public boolean k() {
        return isReset();
    }

    /** On start loading. */
    protected void m() {
    }

    @Override
    protected void onStartLoading() {
        m();
    }

    /** Forces a load. */
    public void o() {
        forceLoad();
    }
}
