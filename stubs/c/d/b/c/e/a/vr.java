// Stand-in for the mobile ads SDK, a service that cannot be had here: no network, and by default
// no ad ever fills. The native-ad loader builder: listeners, options, build.
package c.d.b.c.e.a;

import android.os.RemoteException;

public class vr {
    private final eu loader = new eu(new fu());

    public void S0(c90 loaded) throws RemoteException { loader.loaded = loaded; }

    public void b1(up failed) throws RemoteException { loader.failed = failed; }

    public void Y1(qx options) throws RemoteException {}

    public eu b() throws RemoteException { return loader; }
}
