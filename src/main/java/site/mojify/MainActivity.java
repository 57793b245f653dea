package site.mojify;

import android.os.Bundle;

import app.media.MethodCallDispatcher;

import engine.EngineActivity;

/**
 * The app's start: registers the handlers of the "media", "purchase" and "share" channels.
 */
public class MainActivity extends EngineActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMethodCallHandler("media", new MethodCallDispatcher(this, 0));
        setMethodCallHandler("purchase", new MethodCallDispatcher(this, 1));
        setMethodCallHandler("share", new MethodCallDispatcher(this, 2));
    }
}
