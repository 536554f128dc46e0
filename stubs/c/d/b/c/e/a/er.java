// Stand-in for the mobile ads SDK, a service that cannot be had here: no network, and by default
// no ad ever fills. Holds the shared ad client.
package c.d.b.c.e.a;

public class er {
    public static final er f = new er();
    public final cr b = new cr();
}
