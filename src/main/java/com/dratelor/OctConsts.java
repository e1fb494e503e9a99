/*
 * Declares an empty class with no fields or methods.
 */
package com.dratelor;

public class OctConsts {
}
