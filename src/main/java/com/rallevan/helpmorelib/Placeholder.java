/*
 * Declares an empty final class with no fields or methods.
 */
package com.rallevan.helpmorelib;

public final class Placeholder {
}
