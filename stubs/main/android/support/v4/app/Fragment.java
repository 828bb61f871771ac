// Stand-in for the support library's Fragment: the framework Fragment.
package android.support.v4.app;

import android.os.Bundle;

public class Fragment extends android.app.Fragment {

    /** Sets the arguments. */
    public void g(Bundle arguments) {
        setArguments(arguments);
    }
}
