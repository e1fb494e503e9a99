/*
 * Declares an empty class, PlayUtils, with no fields, methods or behaviour.
 */
package com.dratelor.xiaowei.multiplay.utils;

public class PlayUtils {
}
