package start;

import java.security.Permission;

/**
 * Turns System.exit into an exception while a test presses a button that quits. It lives outside
 * com.belmeren, so Robolectric leaves it uninstrumented.
 */
public class ExitGuard {
	public static class ExitCalled extends SecurityException {
		public final int status;

		ExitCalled(int status) {
			this.status = status;
		}
	}

	/** The status System.exit was called with while r ran, or null. */
	@SuppressWarnings("removal")
	public static Integer exitStatus(Runnable r) {
		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new ExitCalled(status);
			}
		});
		try {
			r.run();
			return null;
		} catch (ExitCalled e) {
			return e.status;
		} finally {
			System.setSecurityManager(previous);
		}
	}
}
