// Stand-in for the mobile ads SDK, a service that cannot be had here: no network, and by default
// no ad ever fills. A task that makes the loader builder.
package c.d.b.c.e.a;

import android.content.Context;

public abstract class dr<T> {
    public abstract T d(Context context, boolean remote);
}
