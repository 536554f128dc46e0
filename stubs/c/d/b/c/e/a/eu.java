// Stand-in for the mobile ads SDK, a service that cannot be had here: no network, and by default
// no ad ever fills. The built loader, holding the listeners it reports to.
package c.d.b.c.e.a;

public class eu {
    public c90 loaded;
    public up failed;

    public eu(fu placeholder) {}
}
