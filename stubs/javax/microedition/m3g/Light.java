/*
 * Stand-in for the JSR 184 (M3G) class of this name: a light node with its intensity.
 */
package javax.microedition.m3g;

public class Light extends Node {

    float intensity = 1f;

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }
}
