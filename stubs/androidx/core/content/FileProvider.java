// Stand-in for the outside androidx.core FileProvider: getUriForFile names a file by a content Uri under the given authority.
package androidx.core.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileProvider
{
    /**
     * Gives content://authority/path, the path being the file's absolute path. The context is not
     * read, since no provider paths are configured here.
     */
    public static Uri getUriForFile(Context context, String authority, File file)
    {
        return new Uri.Builder()
                .scheme("content")
                .authority(authority)
                .path(file.getAbsolutePath())
                .build();
    }
}
