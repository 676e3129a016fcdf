/*
 * Declares an empty utility class with no members.
 */
package com.obrifen.utils;

public class UrlUtils {
}
