/*
 * Declares an empty final class with no fields, methods or constructor.
 */
package com.cyrira.util;

public final class EmptyUtilityOne {
}
