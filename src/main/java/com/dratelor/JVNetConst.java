/*
 * Declares an empty final class with no fields or methods.
 */
package com.dratelor;

public final class JVNetConst {
}
