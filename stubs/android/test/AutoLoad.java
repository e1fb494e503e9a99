/* Stand-in for the vendor's native-library preloader android.test.AutoLoad (not served by any registry):
 * foo() loads the play libraries before first use; the stand-in libraries are plain Java, so there is nothing to load. */
package android.test;

public final class AutoLoad {

	private AutoLoad() {
	}

	public static void foo() {
	}
}
