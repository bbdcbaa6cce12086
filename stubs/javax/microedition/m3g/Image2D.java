/*
 * Stand-in for the JSR 184 (M3G) class of this name: keeps the size of the MIDP image it wraps.
 */
package javax.microedition.m3g;

import javax.microedition.lcdui.Image;

public class Image2D {

    public static final int RGB = 99;
    public static final int RGBA = 100;

    int format;
    int width;
    int height;

    public Image2D(int format, Object image) {
        // Only the size is kept and the format goes unchecked; M3G copies the pixels and checks
        // it.
        Image source = (Image) image;
        this.format = format;
        width = source.getWidth();
        height = source.getHeight();
    }
}
