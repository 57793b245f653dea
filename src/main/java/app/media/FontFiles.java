package app.media;

import android.content.Context;
import android.content.res.Resources;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Temp files in the cache folder that fonts are read through.
 */
public final class FontFiles {
    private FontFiles() {
    }

    /** A new empty file in the cache folder, or null when none can be made. */
    public static File getTempFile(Context context) {
        try {
            return File.createTempFile(".font", ".tmp", context.getCacheDir());
        }
        catch (IOException ioException) {
            return null;
        }
    }

    /** Copies the raw resource id into file; false when the copy fails. */
    public static boolean copyResource(File file, Resources resources, int id) {
        try (InputStream inputStream = resources.openRawResource(id)) {
            Files.copy(inputStream, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        }
        catch (IOException ioException) {
            return false;
        }
    }
}
