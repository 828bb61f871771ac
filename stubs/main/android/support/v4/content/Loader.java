// Stand-in for the support library's Loader: the framework's AsyncTaskLoader.
package android.support.v4.content;

import android.content.Context;

public abstract class Loader<D> extends android.content.AsyncTaskLoader<D> {

    public Loader(Context context) {
        super(context);
    }
}
