/*
 * Provides one shared, lazily created logger that writes timestamped single-line entries to a file
 * in the user's home directory and to standard output. If the file cannot be opened, standard
 * output becomes the target.
 */
package com.fenvedex.rest.puntored.restapi.util;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Date;

public class LogSocketListener {
    PrintStream p = null;

    public static LogSocketListener instance = null;

    private Date d;

    private LogSocketListener() {
        try {
            // FileOutputStream without append truncates any earlier log each time the logger is
            // created.
            p = new PrintStream(
                    new FileOutputStream(System.getProperty("user.home") + "/puntored.log"));
        } catch (Exception e) {
            p = System.out;
        }

        d = new Date();
    }

    public static LogSocketListener getInstance() {
        if (instance == null) {
            instance = new LogSocketListener();
        }

        return instance;
    }

    private LogSocketListener(PrintStream p) {
        this();
        setPrintStream(p);
    }

    public synchronized void setPrintStream(PrintStream p) {
        this.p = p;
    }

    public synchronized void close() {
        if (p != null) {
            p.close();
            p = null;
        }
    }

    /**
     * Newlines become spaces and the ends are trimmed, so "a\nb " is logged as "a b". After close,
     * nothing is written. With the System.out fallback, each entry appears twice on the console.
     */
    public synchronized void log(String log) {
        if (p != null) {
            d.setTime(System.currentTimeMillis());
            p.println("[ " + d.toString() + " ] > " + log.replaceAll("\n", " ").trim());
            System.out.println("[ " + d.toString() + " ] > " + log.replaceAll("\n", " ").trim());
            p.flush();
        }

    }

    /**
     * Returns null once close has run.
     */
    public PrintStream getPrintStream() {
        return this.p;
    }
}
