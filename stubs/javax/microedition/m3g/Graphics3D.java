/*
 * Stand-in for the JSR 184 (M3G) class of this name. M3G is a renderer and none is served for the
 * emulator: this one keeps the target, viewport, camera and lights it is given and draws nothing.
 */
package javax.microedition.m3g;

import java.util.Vector;

public class Graphics3D {

    private static Graphics3D instance;

    Object target;
    int viewportX, viewportY, viewportWidth, viewportHeight;
    float depthNear, depthFar = 1f;
    Camera camera;
    Transform cameraTransform = new Transform();
    Vector lights = new Vector();

    public static Graphics3D getInstance() {
        if (instance == null) {
            instance = new Graphics3D();
        }
        return instance;
    }

    public void bindTarget(Object target, boolean depthBuffer, int hints) {
        if (this.target != null) {
            throw new IllegalStateException("a target is already bound");
        }
        this.target = target;
    }

    public void releaseTarget() {
        target = null;
        lights.removeAllElements();
    }

    /**
     * Unlike M3G, which throws IllegalArgumentException for a width or height that is not
     * positive, this stub stores any viewport.
     */
    public void setViewport(int x, int y, int width, int height) {
        viewportX = x;
        viewportY = y;
        viewportWidth = width;
        viewportHeight = height;
    }

    public void setDepthRange(float near, float far) {
        depthNear = near;
        depthFar = far;
    }

    /**
     * A null transform throws here, whereas M3G takes null as identity.
     */
    public void setCamera(Camera camera, Transform transform) {
        this.camera = camera;
        cameraTransform.set(transform);
    }

    public int addLight(Light light, Transform transform) {
        lights.addElement(light);
        return lights.size() - 1;
    }

    public void clear(Background background) {
        checkTarget();
    }

    public void render(Node node, Transform transform) {
        checkTarget();
    }

    public void render(World world) {
        checkTarget();
    }

    private void checkTarget() {
        if (target == null) {
            throw new IllegalStateException("no target bound");
        }
    }
}
