/*
 * Declares a class with no fields or methods.
 */
package com.lorriria.hsjx.reyun;

public class ReyunNewUtil {
}
