// Stand-in for the mobile ads SDK, a service that cannot be had here: no network, and by default
// no ad ever fills. Native ad options.
package c.d.b.c.e.a;

public class qx {
    public qx(int version, boolean noImages, int imageOrientation, boolean multipleImages,
              int adChoicesPlacement, Object videoOptions, boolean customMute, int mediaAspectRatio) {}
}
