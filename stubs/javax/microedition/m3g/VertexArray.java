/*
 * Stand-in for the JSR 184 (M3G) class of this name: vertex components, 8 or 16 bits each.
 */
package javax.microedition.m3g;

public class VertexArray {

    int components;
    short[] values;

    public VertexArray(int numVertices, int numComponents, int componentSize) {
        // componentSize is ignored here; M3G requires 1 or 2 and a matching set call.
        components = numComponents;
        values = new short[numVertices * numComponents];
    }

    public void set(int firstVertex, int numVertices, short[] data) {
        System.arraycopy(data, 0, values, firstVertex * components, numVertices * components);
    }

    public void set(int firstVertex, int numVertices, byte[] data) {
        for (int i = 0; i < numVertices * components; i++) {
            values[firstVertex * components + i] = data[i];
        }
    }
}
