/*
 * Stands in for the media store under the authority "media" once a test registers it, so
 * RingtoneManager lists exactly two ringtones. Bell gets id 1 at cursor position 0 and Chime gets
 * id 2 at position 1, which is why a stored index of 1 resolves to .../media/2.
 */
package movieplayer.claptofindphone;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

/** Media provider for the tests: the device's two internal ringtones, ids 1 and 2. */
public class RingtoneProvider extends ContentProvider {
    public static final String[] TITLES = {"Bell", "Chime"};

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The columns come from the caller's projection; add with a column name it did not ask for
        // stores nothing.
        MatrixCursor cursor = new MatrixCursor(projection);
        // Only the internal audio URI yields rows; any other URI gets an empty cursor.
        for (int i = 0; uri.equals(MediaStore.Audio.Media.INTERNAL_CONTENT_URI) && i < TITLES.length; i++) {
            cursor.newRow().add(MediaStore.Audio.Media._ID, i + 1).add(MediaStore.Audio.Media.TITLE, TITLES[i]);
        }
        return cursor;
    }

    /**
     * Read-only: the remaining methods change nothing and report no rows or type.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
