/*
 * Stand-in for the JSR 184 (M3G) class of this name: a node holding vertices, strips and an
 * appearance, which Graphics3D would draw.
 */
package javax.microedition.m3g;

public class Mesh extends Node {

    VertexBuffer vertices;
    TriangleStripArray strips;
    Appearance appearance;

    public Mesh(VertexBuffer vertices, TriangleStripArray strips, Appearance appearance) {
        // Null vertices or strips are kept here; M3G throws NullPointerException.
        this.vertices = vertices;
        this.strips = strips;
        this.appearance = appearance;
    }
}
