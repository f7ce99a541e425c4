/*
 * Release channels; forValue(0) gives googlePlay and any other index throws
 * ArrayIndexOutOfBoundsException.
 */
package com.Belvaren.Enum;

public enum ReleaseChannel {
	googlePlay;

	public static ReleaseChannel forValue(int value)
	{
		return values()[value];
	}
}
