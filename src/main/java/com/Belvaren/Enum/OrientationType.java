/*
 * Declares an enum with no constants, so values() returns an empty array.
 */
package com.Belvaren.Enum;

public enum OrientationType {
}
