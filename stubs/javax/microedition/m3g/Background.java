/*
 * Stand-in for the JSR 184 (M3G) class of this name: what a clear fills the viewport with.
 */
package javax.microedition.m3g;

public class Background {

    int color;
    boolean colorClear = true;
    Image2D image;

    public void setColor(int argb) {
        color = argb;
    }

    public void setColorClearEnable(boolean enable) {
        colorClear = enable;
    }

    public void setImage(Image2D image) {
        // Any image is accepted here; M3G takes only RGB or RGBA ones.
        this.image = image;
    }
}
