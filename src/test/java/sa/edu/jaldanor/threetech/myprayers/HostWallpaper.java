package sa.edu.jaldanor.threetech.myprayers;

import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.graphics.Color;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The home screen's wallpaper for the widget tests: Robolectric's own WallpaperManager shadow
 * cannot load on SDK 35, and the clock widget reads the wallpaper's colours.
 */
@Implements(WallpaperManager.class)
public class HostWallpaper {
    /** The wallpaper's main colour, or null for a live wallpaper, which reports no colours. */
    static Integer color = Color.WHITE;

    @Implementation
    protected WallpaperColors getWallpaperColors(int which) {
        return color == null ? null : new WallpaperColors(Color.valueOf(color), null, null);
    }
}
