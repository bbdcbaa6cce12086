/*
 * Stand-in for the JSR 184 (M3G) class of this name: the surface settings of a mesh.
 */
package javax.microedition.m3g;

public class Appearance {
}
