/*
 * Declares an empty public class with no fields or methods.
 */
package com.dratelor.common.tools;

public class CodeHelper {

}
