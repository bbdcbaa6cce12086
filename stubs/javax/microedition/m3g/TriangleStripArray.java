/*
 * Stand-in for the JSR 184 (M3G) class of this name: explicit strip indices and strip lengths.
 */
package javax.microedition.m3g;

public class TriangleStripArray {

    int[] indices;
    int[] stripLengths;

    public TriangleStripArray(int[] indices, int[] stripLengths) {
        // Nothing is checked here; M3G rejects any strip length under three.
        this.indices = indices;
        this.stripLengths = stripLengths;
    }
}
