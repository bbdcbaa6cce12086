/*
 * Stand-in for the JSR 184 (M3G) class of this name: a node that holds child nodes.
 */
package javax.microedition.m3g;

import java.util.Vector;

public class Group extends Node {

    Vector children = new Vector();

    public void addChild(Node child) {
        // Null gives IllegalArgumentException here; M3G throws NullPointerException.
        if (child == null || child == this || child.parent != null) {
            throw new IllegalArgumentException("child can't be added");
        }
        child.parent = this;
        children.addElement(child);
    }

    /** A node that is not a child, or null, is ignored. */
    public void removeChild(Node child) {
        if (child != null && children.removeElement(child)) {
            child.parent = null;
        }
    }
}
