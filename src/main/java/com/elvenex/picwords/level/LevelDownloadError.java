/*
 * Unchecked exception that LevelDownloadService wraps around each download or unpack failure
 * before logging it; all four constructors just forward to RuntimeException.
 */
package com.elvenex.picwords.level;

public class LevelDownloadError extends RuntimeException {

    public LevelDownloadError() {
        super();
    }

    public LevelDownloadError(String detailMessage) {
        super(detailMessage);
    }

    public LevelDownloadError(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public LevelDownloadError(Throwable throwable) {
        super(throwable);
    }

}
