// Stands in for the colour-picker library's renderer factory: j(wheel type) gives the renderer
// that draws the picker's colour wheel.
package b.r;

public class a_2 {
    public static c.c.a.h.c_2 j(c.c.a.c_2.b_2 type) {
        return new c.c.a.h.c_2();
    }
}
