/*
 * Stand-in for the JSR 184 (M3G) class of this name, the common base of the scene nodes the game
 * uses: it keeps a node's translation, orientation, scale and matrix and composes them as M3G
 * does (T R S M); rendering belongs to Graphics3D, which draws nothing.
 */
package javax.microedition.m3g;

public abstract class Node {

    Node parent;
    float tx, ty, tz;
    float sx = 1, sy = 1, sz = 1;
    Transform orientation = new Transform();
    Transform matrix = new Transform();
    boolean renderingEnabled = true;
    float alphaFactor = 1f;

    public void setTranslation(float x, float y, float z) {
        tx = x;
        ty = y;
        tz = z;
    }

    public void setOrientation(float angle, float ax, float ay, float az) {
        orientation.setIdentity();
        orientation.postRotate(angle, ax, ay, az);
    }

    public void postRotate(float angle, float ax, float ay, float az) {
        orientation.postRotate(angle, ax, ay, az);
    }

    public void setScale(float x, float y, float z) {
        sx = x;
        sy = y;
        sz = z;
    }

    /** Sets the generic matrix component; null sets identity. */
    public void setTransform(Transform transform) {
        if (transform == null) {
            matrix.setIdentity();
        } else {
            matrix.set(transform);
        }
    }

    public void getCompositeTransform(Transform transform) {
        transform.setIdentity();
        transform.postTranslate(tx, ty, tz);
        transform.postMultiply(orientation);
        transform.postScale(sx, sy, sz);
        transform.postMultiply(matrix);
    }

    /** Transform from this node's coordinates to the target's; false when they share no root. */
    public boolean getTransformTo(Node target, Transform transform) {
        Transform from = toRoot();
        Transform to = target.toRoot();
        if (root() != target.root()) {
            return false;
        }
        to.invert();
        to.postMultiply(from);
        transform.set(to);
        return true;
    }

    Transform toRoot() {
        Transform result = new Transform();
        Transform local = new Transform();
        for (Node node = this; node != null; node = node.parent) {
            node.getCompositeTransform(local);
            local.postMultiply(result);
            result.set(local);
        }
        return result;
    }

    Node root() {
        Node node = this;
        while (node.parent != null) {
            node = node.parent;
        }
        return node;
    }

    public void setRenderingEnable(boolean enable) {
        renderingEnabled = enable;
    }

    public void setAlphaFactor(float alpha) {
        // No range check here; M3G rejects alpha outside 0 to 1.
        alphaFactor = alpha;
    }

    /** No animation tracks exist without a model loader, so nothing moves; 0 means valid. */
    public int animate(int time) {
        return 0;
    }
}
