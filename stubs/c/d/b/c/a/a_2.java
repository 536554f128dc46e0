// Stand-in for the mobile ads SDK, a service that cannot be had here: no network, and by default
// no ad ever fills. An ad error: its code and message.
package c.d.b.c.a;

public class a_2 {
    public final int code;
    public final String message;

    public a_2(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
