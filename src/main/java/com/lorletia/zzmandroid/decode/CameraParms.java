/*
 * Globally shared static zoom values: the current zoom starting at ZoomMin, the previous zoom, and
 * a maximum.
 */
package com.lorletia.zzmandroid.decode;

public class CameraParms
{
	public static final float ZoomMin = 1;
	public static float Zoom = ZoomMin;
	public static float ZoomOld = 0;
	public static float ZoomMax = 4;
}
