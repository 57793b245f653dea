/*
 * Checks MediaHelper's static helpers and its cache-backed typeface path under Robolectric, mostly
 * by identity or by message. Two tests touch shared state: the key registry is a static map whose
 * entry outlives its test, and the typeface test writes into the app's cache folder and then
 * checks that the folder is empty.
 */
package app.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import async.InterceptorKey;
import async.Resumable;

import asyncbase.ResumableBase;

import common.KeyRegistry;

import dispatch.Dispatcher;

import dispatched.DispatchedResumable;

import font.FontVariant;

import fontres.FontFamilyEntry;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import keys.KeyDescriptor;
import keys.KeyParameters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import reflect.TypeReference;

/** MediaHelper's public calls. */
@RunWith(RobolectricTestRunner.class)
public class MediaHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static FontVariant variant(int weight, boolean italic) {
        FontVariant variant = new FontVariant();
        variant.weight = weight;
        variant.italic = italic;
        return variant;
    }

    @Test
    public void selectBestFontScoresWeightBeforeItalic() {
        FontVariant upright600 = variant(600, false);
        FontVariant italic700 = variant(700, true);
        // Typeface.BOLD is 1, so the wanted weight is 700. The 700 italic beats the 600 upright,
        // which shows that a weight gap counts before an italic mismatch.
        assertSame(italic700, MediaHelper.selectBestFont(new FontVariant[]{upright600, italic700}, 1));
        FontVariant upright300 = variant(300, false);
        FontVariant upright500 = variant(500, false);
        // With style 0 the wanted weight is 400. Both 300 and 500 lie 100 away, and the test
        // expects the tie to go to the earlier entry.
        assertSame(upright300, MediaHelper.selectBestFont(new FontVariant[]{upright300, upright500}, 0));
        assertNull(MediaHelper.selectBestFont(new FontVariant[0], 3));
    }

    @Test
    public void lookupKeysetFindsRegisteredNamesOnly() throws Exception {
        KeyParameters parameters = new KeyParameters();
        // The registry is a shared static map, so this entry stays in place for later tests in the
        // same process.
        KeyRegistry.instance.entries.put("signing", parameters);
        KeyDescriptor descriptor = MediaHelper.lookupKeyset("signing");
        // A found name comes back at version 2, holding the very parameters object that was
        // registered.
        assertEquals(2, descriptor.version);
        assertSame(parameters, descriptor.parameters);
        GeneralSecurityException thrown = assertThrows(GeneralSecurityException.class, () -> MediaHelper.lookupKeyset("nothing"));
        // An unknown name throws a checked security exception whose message quotes the name.
        assertEquals("Name nothing does not exist", thrown.getMessage());
    }

    @Test
    public void getWrapperClassBoxesPrimitivesOnly() {
        // Primitive types map to their boxes, void included; reference types come back unchanged.
        assertEquals(Integer.class, MediaHelper.getWrapperClass(new TypeReference(int.class)));
        assertEquals(Void.class, MediaHelper.getWrapperClass(new TypeReference(void.class)));
        assertEquals(String.class, MediaHelper.getWrapperClass(new TypeReference(String.class)));
    }

    @Test
    public void resolveDelegateDispatchesOnceAndCaches() {
        Map<Object, Object> withDispatcher = new HashMap<>();
        // The dispatcher sits in the context under the interceptor key singleton, which is where
        // resolveDelegate looks for it.
        withDispatcher.put(InterceptorKey.INSTANCE, new Dispatcher());
        ResumableBase base = new ResumableBase(withDispatcher);
        Resumable resolved = MediaHelper.resolveDelegate(base);
        assertSame(base, ((DispatchedResumable) resolved).base);
        // A second call returns the same wrapper rather than a new one, so the first result is
        // kept for this base.
        assertSame(resolved, MediaHelper.resolveDelegate(base));

        ResumableBase plain = new ResumableBase(new HashMap<>());
        // A base without a dispatcher in its context is returned as is, and so is a Resumable that
        // is not a ResumableBase.
        assertSame(plain, MediaHelper.resolveDelegate(plain));
        Resumable other = new Resumable() {
        };
        assertSame(other, MediaHelper.resolveDelegate(other));
    }

    @Test
    public void isContentSizingEnabledReadsTheManifestFlag() {
        assertTrue(MediaHelper.isApi26OrHigher());
        assertFalse(MediaHelper.isContentSizingEnabled(context));
        Bundle metaData = new Bundle();
        metaData.putBoolean("io.flutter.embedding.android.EnableContentSizing", true);
        // Writing the flag into the shadow package info's application meta-data makes the next
        // read see true, with no manifest change.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData = metaData;
        assertTrue(MediaHelper.isContentSizingEnabled(context));
    }

    /**
     * Gives the overridable font and view methods null or empty bodies, so that an instance exists
     * to call createTypefaceFromCache and createFromFontInfo on.
     */
    private static final class Helper extends MediaHelper {
        @Override
        public Typeface createFromResources(Context context, FontFamilyEntry entry, Resources resources, int style) {
            return null;
        }

        @Override
        public Typeface createFromFontFamily(Context context, FontVariant[] variants, int style) {
            return null;
        }

        @Override
        public View createView(int id) {
            return null;
        }

        @Override
        public boolean hasFallbackSupport() {
            return false;
        }

        @Override
        public void setFontCacheEnabled(boolean enabled) {
        }
    }

    /** Serves the given file as every raw resource. */
    private Resources serving(String path) {
        Resources resources = context.getResources();
        // Built over the app's own assets, metrics and configuration, so only openRawResource
        // differs, and every id opens the same path.
        return new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
            @Override
            public InputStream openRawResource(int id) {
                try {
                    return new FileInputStream(path);
                }
                catch (FileNotFoundException exception) {
                    throw new NotFoundException(path);
                }
            }
        };
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void createTypefaceFromCacheReadsThroughATempFile() {
        Helper helper = new Helper();
        // Reads a font from a host path, so this test needs that DejaVu file to be installed. A
        // readable font gives a typeface; an absent file gives null.
        assertNotNull(helper.createTypefaceFromCache(context, serving("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf"), 1, "sans", 0));
        assertNull(helper.createTypefaceFromCache(context, serving("/nonexistent.ttf"), 1, "sans", 0));
        // The cache folder is empty after both calls, so the temp file is removed on success and
        // on failure alike.
        assertArrayEquals(new String[0], context.getCacheDir().list());
        // An empty font info list throws instead of giving a null typeface.
        assertThrows(IllegalStateException.class, () -> helper.createFromFontInfo(context, List.of(), 0));
    }

    @Test
    public void closeSuppressedKeepsTheFirstFailure() {
        Closeable failing = () -> {
            throw new IOException("close");
        };
        Exception first = new Exception("first");
        MediaHelper.closeSuppressed(failing, first);
        // With a pending exception, the close failure is attached to it as suppressed and is not
        // thrown.
        assertEquals("close", first.getSuppressed()[0].getMessage());
        // With no pending exception, the close failure itself propagates.
        IOException thrown = assertThrows(IOException.class, () -> MediaHelper.closeSuppressed(failing, null));
        assertEquals("close", thrown.getMessage());
    }
}
