// Stands in for the colour-picker library's colour-changed listener: a(color) on every change.
package c.c.a;

public interface e {
    void a(int color);
}
