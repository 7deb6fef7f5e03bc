/*
 * Declares an empty public final class with no fields or methods.
 */
package com.brameria.gpad;

public final class Placeholder {
}
