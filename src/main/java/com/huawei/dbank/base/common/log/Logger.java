package com.huawei.dbank.base.common.log;

import android.util.Log;

import com.huawei.dbank.mediaq.config.AppConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The app's log: each line goes to android.util.Log and, while a Logger thread runs (MainActivity
 * starts one when AppConfig.isEnabled), to the file logTarget under AppConfig.logDir.
 */
public class Logger extends Thread {

    public static String logTarget = "dbank.log";

    private static final LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<String>();

    private static volatile Logger writer;

    private final String fileName;

    public Logger(String fileName) {
        super("Logger");
        this.fileName = fileName;
        setDaemon(true);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
        queue(tag, msg);
    }

    public static void info(String tag, String msg) {
        log(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
        queue(tag, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    /** Stops the file writer and drops what it has not written (the SD card went away). */
    public static void clear() {
        lines.clear();
        Logger current = writer;
        if (current != null) {
            current.interrupt();
        }
    }

    private static void queue(String tag, String msg) {
        if (writer != null) {
            lines.offer(System.currentTimeMillis() + " " + tag + ": " + msg + "\n");
        }
    }

    @Override
    public void run() {
        writer = this;
        File dir = new File(AppConfig.logDir);
        dir.mkdirs();
        try (FileWriter out = new FileWriter(new File(dir, fileName), true)) {
            while (!isInterrupted()) {
                out.write(lines.take());
                out.flush();
            }
        } catch (IOException | InterruptedException e) {
            Log.w("Logger", "log file closed: " + e);
        } finally {
            if (writer == this) {
                writer = null;
            }
        }
    }
}
