/*
 * Stand-in for the JSR 184 (M3G) class of this name: the image a mesh is textured with.
 */
package javax.microedition.m3g;

public class Texture2D {

    Image2D image;

    public Texture2D(Image2D image) {
        setImage(image);
    }

    public void setImage(Image2D image) {
        // Only null is checked here; M3G also rejects sides that are not powers of two.
        if (image == null) {
            throw new NullPointerException("image");
        }
        this.image = image;
    }
}
