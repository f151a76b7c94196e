package layaair.game.browser;

import android.util.Log;

/**
 * Stand-in for the LayaAir engine's bridge to the game's JS, which is not here: each call is
 * logged (class, method, message) under the tag "CallBackToJS", so a run can read what JS gets.
 */
public class ExportJavaFunction {
    public static void CallBackToJS(Class<?> cls, String method, String msg) {
        Log.i("CallBackToJS", cls.getName() + " " + method + " " + msg);
    }
}
