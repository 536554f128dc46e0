// Stand-in for the mobile ads SDK, a service that cannot be had here: no network, and by default
// no ad ever fills. Makes the native-ad loader builder for an ad unit.
package c.d.b.c.e.a;

import android.content.Context;

public class wq extends dr<vr> {
    public wq(cr client, Context context, String adUnitId, w50 adapterCreator) {}

    @Override
    public vr d(Context context, boolean remote) { return new vr(); }
}
