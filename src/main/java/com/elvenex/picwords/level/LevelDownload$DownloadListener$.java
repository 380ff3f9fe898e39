/*
 * Declares an empty public class with no fields or methods.
 */
package com.elvenex.picwords.level;

public class LevelDownload$DownloadListener$ {
}
