package demo;

import android.app.Activity;
import android.os.Bundle;

import alvodor.Utils;

/**
 * The game's activity: the LayaAir engine runs the game's JS in it, and the JS calls Utils.
 */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSBridge.mMainActivity = this;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Utils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
