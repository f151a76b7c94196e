package demo;

import android.app.Activity;

/**
 * Holds the activity that Utils works on; MainActivity sets it when it is created.
 */
public class JSBridge {
    public static Activity mMainActivity;
}
