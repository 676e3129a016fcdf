/*
 * Declares an empty class with no fields or methods.
 */
package com.obrifen.activity.login;

public class Calll {
}
