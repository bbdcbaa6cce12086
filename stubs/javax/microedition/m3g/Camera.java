/*
 * Stand-in for the JSR 184 (M3G) class of this name: a node that marks the viewpoint.
 */
package javax.microedition.m3g;

public class Camera extends Node {
}
