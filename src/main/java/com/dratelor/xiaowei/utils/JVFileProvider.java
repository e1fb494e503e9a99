/*
 * Plain FileProvider subclass that adds no behaviour of its own.
 */
package com.dratelor.xiaowei.utils;

import android.support.v4.content.FileProvider;

public class JVFileProvider extends FileProvider {
}
