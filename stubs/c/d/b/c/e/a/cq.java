// Stand-in for the mobile ads SDK, a service that cannot be had here: no network, and by default
// no ad ever fills. An opaque handle that the loader builder takes.
package c.d.b.c.e.a;

public class cq {
    public static final cq a = new cq();
}
