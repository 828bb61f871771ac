// Stand-in for the support library's AsyncTaskLoader (its shortened name): d() loads on a background thread.
package android.support.v4.content;

import android.content.Context;

public abstract class a_2<D> extends Loader<D> {

    public a_2(Context context) {
        super(context);
    }

    /** Loads in the background. */
    public abstract D d();

    @Override
    public D loadInBackground() {
        return d();
    }
}
