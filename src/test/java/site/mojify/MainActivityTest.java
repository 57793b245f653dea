/*
 * Starts MainActivity under Robolectric before each test and drives its channels with Reply.call,
 * which sends a method call as Dart would and waits on the UI thread for the answer. Share results
 * are checked through the intents that the shadow activity recorded.
 */
package site.mojify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static site.mojify.Reply.call;

import android.content.Intent;

import app.media.MethodCallDispatcher;

import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's start, and the purchase and share channels. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void start() {
        // create() runs onCreate, which registers the handlers that every test here talks to.
        activity = Robolectric.buildActivity(MainActivity.class).create().get();
    }

    @Test
    public void startRegistersTheThreeChannels() {
        assertEquals("site.mojify", activity.getPackageName());
        assertEquals(Set.of("media", "purchase", "share"), activity.channels.keySet());
        String[] names = {"media", "purchase", "share"};
        for (int kind = 0; kind < 3; kind++) {
            MethodCallDispatcher dispatcher = (MethodCallDispatcher) activity.channels.get(names[kind]);
            // Each dispatcher's kind equals its name's index in registration order: media 0,
            // purchase 1, share 2.
            assertEquals(kind, dispatcher.kind);
            assertEquals(activity, dispatcher.activity);
        }
    }

    @Test
    public void purchaseIsUnsupportedAndNeedsAProductId() throws Exception {
        assertEquals("UNSUPPORTED", call(activity, "purchase", "purchase", "productId", "pro").errorCode);
        // A missing productId is reported as BAD_ARGS, which differs from the UNSUPPORTED answer
        // given when the argument is present.
        assertEquals("BAD_ARGS", call(activity, "purchase", "purchase").errorCode);
    }

    @Test
    public void shareStartsAChooserAroundTheText() throws Exception {
        assertEquals(true, call(activity, "share", "share", "text", "a song", "subject", "Listen").result);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The send intent travels inside the chooser as EXTRA_INTENT and carries the text and
        // subject as plain-text extras.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("a song", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Listen", send.getStringExtra(Intent.EXTRA_SUBJECT));

        assertEquals(true, call(activity, "share", "share", "text", "a song").result);
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        // Without a subject argument, no subject extra is put on the intent.
        assertFalse(send.hasExtra(Intent.EXTRA_SUBJECT));

        assertEquals("BAD_ARGS", call(activity, "share", "share", "subject", "Listen").errorCode);
        // Missing text fails before any activity is started, so nothing was recorded.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void unknownMethodsAreNotImplemented() throws Exception {
        for (String channel : activity.channels.keySet()) {
            // Every registered channel answers an unknown method with notImplemented rather than
            // with an error.
            assertTrue(channel, call(activity, channel, "rewind").notImplemented);
        }
    }
}
