/*
 * Declares a public class with no fields or methods of its own.
 */
package com.garmevex.blelightnew.util;

public class CommandUtil {
}
