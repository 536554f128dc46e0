// Stand-in for the mobile ads SDK, a service that cannot be had here: no network, and by default
// no ad ever fills. Full-screen content callback: a() dismissed, b() failed to show, c() shown.
package c.d.b.c.a;

public class k {
    public void a() {}

    public void b(a_2 adError) {}

    public void c() {}
}
