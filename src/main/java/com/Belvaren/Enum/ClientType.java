/*
 * Client kinds; forValue maps an ordinal to its constant and throws ArrayIndexOutOfBoundsException
 * for any index outside 0..1.
 */
package com.Belvaren.Enum;

public enum ClientType {
	android,
	androidNewWindow;

	public static ClientType forValue(int value)
	{
		return values()[value];
	}
}
