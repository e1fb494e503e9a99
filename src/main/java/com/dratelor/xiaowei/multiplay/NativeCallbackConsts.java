/*
 * Declares a public class with no fields, constructors or methods.
 */
package com.dratelor.xiaowei.multiplay;

public class NativeCallbackConsts {
}
