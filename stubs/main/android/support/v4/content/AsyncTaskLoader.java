// Stand-in for the support library's AsyncTaskLoader: loadInBackground() runs on a background thread.
package android.support.v4.content;

import android.content.Context;

public abstract class AsyncTaskLoader<D> extends Loader<D> {

    public AsyncTaskLoader(Context context) {
        super(context);
    }
}
