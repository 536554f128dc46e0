package android.app.wallpaper;

/**
 * Robolectric 4.18.1's wallpaper shadow names this class of Android 16, which SDK 35's android-all
 * lacks; without it WallpaperManager cannot load under the host. Empty: nothing here uses it.
 */
public final class WallpaperDescription {
}
