/*
 * Stand-in for the JSR 184 (M3G) class of this name: the scene root with its background and
 * active camera.
 */
package javax.microedition.m3g;

public class World extends Group {

    Background background;
    Camera activeCamera;

    public Background getBackground() {
        return background;
    }

    public void setBackground(Background background) {
        this.background = background;
    }

    public Camera getActiveCamera() {
        return activeCamera;
    }

    public void setActiveCamera(Camera camera) {
        activeCamera = camera;
    }
}
