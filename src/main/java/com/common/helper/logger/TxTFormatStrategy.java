/*
 * Writes each log as one line appended to a per-day file. log builds both the line and the file
 * name from one timestamp on the caller's thread. It then hands the append to a single writer
 * thread shared by every instance, so lines reach the files in the order of the calls without
 * blocking the caller.
 */
package com.common.helper.logger;

import android.app.Application;

import com.common.helper.util.FileUtils;
import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Writes each log as one text line ("time level/tag: message") into a file per day, logs_yyyyMMdd.txt, in the
 * app's "logger" folder (external files when there are, else internal), on a writer thread of its own.
 */
public class TxTFormatStrategy implements FormatStrategy {

    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor();

    private final File folder;
    private final String tag;

    private TxTFormatStrategy(Builder builder, File folder) {
        this.tag = builder.tag;
        this.folder = folder;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public void log(int priority, String onceOnlyTag, String message) {
        final Date now = new Date();
        // The tag part is the builder's tag, or tag-onceOnlyTag when a different one-off tag is
        // given, e.g. PRETTY_LOGGER-Net.
        final String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now) + " "
                + level(priority) + "/" + (onceOnlyTag == null || onceOnlyTag.equals(tag) ? tag : tag + "-" + onceOnlyTag)
                + ": " + message + "\n";
        // Uses the same Date as the line, so a log written just before midnight lands in the file
        // of its own day.
        final File file = new File(folder, "logs_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".txt");
        WRITER.execute(() -> FileUtils.writeFileFromString(file, line, true));
    }

    private static String level(int priority) {
        switch (priority) {
            case Logger.VERBOSE: return "V";
            case Logger.DEBUG: return "D";
            case Logger.INFO: return "I";
            case Logger.WARN: return "W";
            case Logger.ERROR: return "E";
            // Any priority not listed above prints as A.
            default: return "A";
        }
    }

    public static final class Builder {
        private String tag = "PRETTY_LOGGER";

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public TxTFormatStrategy build(Application application) {
            File root = application.getExternalFilesDir(null);
            // Falls back to internal storage when getExternalFilesDir gives null, e.g. when shared
            // storage is not available.
            return new TxTFormatStrategy(this, new File(root != null ? root : application.getFilesDir(), "logger"));
        }
    }
}
