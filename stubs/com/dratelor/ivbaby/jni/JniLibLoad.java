/* Stand-in for the loader of the native demo-video player libraries (not served by any registry): nothing to load in Java. */
package com.dratelor.ivbaby.jni;

public final class JniLibLoad {

	private JniLibLoad() {
	}

	public static void LoadAll() {
	}
}
