/*
 * Stand-in for the JSR 184 (M3G) class of this name: a mesh's positions and colours.
 */
package javax.microedition.m3g;

public class VertexBuffer {

    VertexArray positions;
    float scale;
    float[] bias;
    VertexArray colors;

    public void setPositions(VertexArray positions, float scale, float[] bias) {
        this.positions = positions;
        this.scale = scale;
        this.bias = bias;
    }

    public void setColors(VertexArray colors) {
        this.colors = colors;
    }
}
