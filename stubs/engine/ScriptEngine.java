// Stand-in for the game engine, the host that runs the game's scripts: it keeps each script
// line that the project hands it, for the example and the tests to read, and logs it.
package engine;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ScriptEngine {
	public static final List<String> s_lines = new ArrayList<>();

	/**
	 * The script is never run in this stub, unlike the engine, which evaluates it.
	 */
	public static synchronized void evalString(String script) {
		Log.d("ScriptEngine", script);
		s_lines.add(script);
	}
}
