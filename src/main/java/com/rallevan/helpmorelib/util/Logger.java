/*
 * Sends debug and error messages to logcat when DebugConfig.DEBUG is set. Independently, it
 * appends them with a time stamp to log.txt in the app's files directory when the options enable
 * debugging. The log file is set up once, at class load, from HelpMore's app context. If that
 * context is null then, logFile stays null and nothing is written to a file for the life of the
 * process.
 */
package com.rallevan.helpmorelib.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.rallevan.helpmorelib.DebugConfig;
import com.rallevan.helpmorelib.HelpMore;

public class Logger {

    private static final String TAG = "helpmorelib#";
    private static final String FILE_NAME = "log.txt";

    /**
     * Gives stamps like "14:05:09 31/12", written in square brackets before each message.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss dd/MM");
    private static File logFile;

    static {
        final Context context = HelpMore.getAppContext();
        if (context != null) {
            logFile = new File(context.getFilesDir(), FILE_NAME);
            if (!logFile.exists()) {
                try {
                    logFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void logDebug(String message) {
        if (DebugConfig.DEBUG) {
            Log.d(TAG, message);
        }
        // The options are read on every call, so HelpMore.getOptions must be non-null before
        // anything logs.
        if (HelpMore.getOptions().isDebugEnabled()) {
            writeToFile(message);
        }
    }

    public static void logError(String message) {
        if (DebugConfig.DEBUG) {
            Log.e(TAG, message);
        }
        if (HelpMore.getOptions().isDebugEnabled()) {
            writeToFile(message);
        }
    }

    private static void writeToFile(String message) {
        // The file must also still exist, so deleting it at runtime stops file logging; it is only
        // created in the static block.
        if (logFile != null && logFile.exists()) {
            FileOutputStream fos = null;
            try {
                // Opened in append mode, so each message adds one line ending in "\r\n"; a stream
                // is opened and closed for every message.
                fos = new FileOutputStream(logFile, true);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (fos != null) {
                OutputStreamWriter myOutWriter = new OutputStreamWriter(fos);
                try {
                    myOutWriter.append("[")
                            .append(dateFormat.format(new Date()))
                            .append("]")
                            .append(message)
                            .append("\r\n");
                    myOutWriter.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        myOutWriter.close();
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
