/*
 * Stand-in for the native engine (libengine and libwarcity, the C++ engine and game, which are not
 * here): the shadows in this package take the place of the project's native methods under
 * Robolectric. Each records its call, its arguments and the thread it ran on in the log under
 * "EngineStub" and in calls().
 */
package enginestub;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EngineRecord {
	public static final String TAG = "EngineStub";

	public static class Call {
		public final String name;
		public final Object[] args;
		public final String thread;

		Call(String name, Object[] args) {
			this.name = name;
			this.args = args;
			this.thread = Thread.currentThread().getName();
		}

		public String toString() {
			StringBuilder sb = new StringBuilder(name).append('(');
			for (int i = 0; i < args.length; i++) {
				Object a = args[i];
				sb.append(i > 0 ? ", " : "").append(a instanceof byte[] ? "byte[" + ((byte[]) a).length + "]"
						: a instanceof int[] ? Arrays.toString((int[]) a)
						: a instanceof float[] ? Arrays.toString((float[]) a) : String.valueOf(a));
			}
			return sb.append(") on ").append(thread).toString();
		}
	}

	private static final List<Call> sCalls = new ArrayList<Call>();

	public static synchronized void record(String name, Object... args) {
		Call call = new Call(name, args);
		sCalls.add(call);
		Log.i(TAG, call.toString());
	}

	public static synchronized List<Call> calls() {
		return new ArrayList<Call>(sCalls);
	}

	/** The last call of that name, or null. */
	public static synchronized Call last(String name) {
		for (int i = sCalls.size() - 1; i >= 0; i--) {
			if (sCalls.get(i).name.equals(name)) return sCalls.get(i);
		}
		return null;
	}

	public static synchronized void clear() {
		sCalls.clear();
	}
}
