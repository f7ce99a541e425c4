/*
 * Language codes; forValue(0) gives CHS and any other index throws ArrayIndexOutOfBoundsException.
 */
package com.Belvaren.Enum;

public enum Language {
	CHS;

	public static Language forValue(int value)
	{
		return values()[value];
	}
}
