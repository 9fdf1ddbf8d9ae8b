/*
 * Writes to Android's Log, one method per severity, skipping any message whose severity is below
 * the logger's level. makeMessage prefixes each line with the severity letter, the time of day and
 * the calling class, method, file and line, found at a fixed stack depth; the Throwable variants
 * add the full stack trace on a new line. The fixed depth relies on the chain public method, then
 * makeMessage, then getContext, so putting another call between them, or calling makeMessage from
 * elsewhere, reports the wrong caller.
 */
package com.jalrilio.mdk.adele.standard;

import android.util.Log;

import com.jalrilio.mdk.adele.Level;
import com.jalrilio.mdk.adele.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StandardLogger extends Logger {

    /**
     * Time of day with milliseconds, e.g. 14:03:07.250; no date part.
     */
    public static final SimpleDateFormat SDF = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US);

    public StandardLogger(String tag, Level level) {
        super(tag, level);
    }

    @Override
    public void e() {
        // With level W (4), an e call passes since 4 is not above 5, while a d call returns here
        // since 4 is above 2.
        if (getLevel().getValue() > Level.E.getValue()) {
            return;
        }
        Log.e(getTag(), makeMessage(Level.E, ""));
    }

    @Override
    public void e(String message, Object... args) {
        if (getLevel().getValue() > Level.E.getValue()) {
            return;
        }
        Log.e(getTag(), makeMessage(Level.E, message, args));
    }

    /**
     * Captures printStackTrace output, including any causes, as a string to append to the log
     * line.
     */
    public final String extractStackTrace(Throwable t) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        t.printStackTrace(printWriter);
        printWriter.flush();
        stringWriter.flush();
        printWriter.close();
        return stringWriter.toString();
    }

    // Frame 5 is the caller of the public logging method
    public final LogContext getContext() {
        StackTraceElement e = Thread.currentThread().getStackTrace()[5];
        return new LogContext(e);
    }

    @Override
    public void i(String message, Object... args) {
        if (getLevel().getValue() > Level.I.getValue()) {
            return;
        }
        Log.i(getTag(), makeMessage(Level.I, message, args));
    }

    /**
     * Builds "[D 14:03:07.250 c.j.m.a.ActionManager.execute(ActionManager.java:102)] " followed by
     * the message, then formats the whole string with args.
     */
    public final String makeMessage(Level level, String message, Object... args) {
        LogContext context = getContext();

        StringBuilder builder = new StringBuilder();
        builder.append("[");
        builder.append(level.getLetter());
        builder.append(" ");
        builder.append(SDF.format(new Date(context.timestamp)));
        builder.append(" ");

        builder.append(context.reducedClassName);
        builder.append(".");
        builder.append(context.methodName);
        builder.append("(");
        builder.append(context.fileName);
        builder.append(":");
        builder.append(context.lineNumber);
        builder.append(")");

        builder.append("] ");
        builder.append(message);

        // Formatting after concatenation lets args fill the specifiers in the message; the e, w,
        // i, d and v overloads without a message pass "" and no args, so only the prefix is
        // logged.
        return String.format(builder.toString(), args);
    }

    @Override
    public void v(String message, Object... args) {
        if (getLevel().getValue() > Level.V.getValue()) {
            return;
        }
        Log.v(getTag(), makeMessage(Level.V, message, args));
    }

    @Override
    public void w(String message, Object... args) {
        if (getLevel().getValue() > Level.W.getValue()) {
            return;
        }
        Log.w(getTag(), makeMessage(Level.W, message, args));
    }

    @Override
    public void e(Throwable throwable, String message, Object... args) {
        if (getLevel().getValue() > Level.E.getValue()) {
            return;
        }
        // The stack trace is appended after formatting, so '%' in it is never treated as a
        // specifier.
        Log.e(getTag(), makeMessage(Level.E, message, args) + "\n" + extractStackTrace(throwable));
    }

    @Override
    public void w(Throwable throwable, String message, Object... args) {
        if (getLevel().getValue() > Level.W.getValue()) {
            return;
        }
        Log.w(getTag(), makeMessage(Level.W, message, args) + "\n" + extractStackTrace(throwable));
    }

    @Override
    public void e(Throwable t) {
        if (getLevel().getValue() > Level.E.getValue()) {
            return;
        }
        Log.e(getTag(), makeMessage(Level.E, "") + "\n" + extractStackTrace(t));
    }

    @Override
    public void w(Throwable t) {
        if (getLevel().getValue() > Level.W.getValue()) {
            return;
        }
        Log.w(getTag(), makeMessage(Level.W, "") + "\n" + extractStackTrace(t));
    }

    @Override
    public void d() {
        if (getLevel().getValue() > Level.D.getValue()) {
            return;
        }
        Log.d(getTag(), makeMessage(Level.D, ""));
    }

    @Override
    public void d(String message, Object... args) {
        if (getLevel().getValue() > Level.D.getValue()) {
            return;
        }
        Log.d(getTag(), makeMessage(Level.D, message, args));
    }

    @Override
    public void i() {
        if (getLevel().getValue() > Level.I.getValue()) {
            return;
        }
        Log.i(getTag(), makeMessage(Level.I, ""));
    }

    @Override
    public void v() {
        if (getLevel().getValue() > Level.V.getValue()) {
            return;
        }
        Log.v(getTag(), makeMessage(Level.V, ""));
    }

    @Override
    public void w() {
        if (getLevel().getValue() > Level.W.getValue()) {
            return;
        }
        Log.w(getTag(), makeMessage(Level.W, ""));
    }


    /**
     * Where and when a log call was made; the timestamp is taken here, while the message is being
     * built.
     */
    public static class LogContext {
        public long timestamp;
        public String className;
        public String reducedClassName;
        public String methodName;
        public int lineNumber;
        public String fileName;

        public LogContext(StackTraceElement stackTraceElement) {
            timestamp = System.currentTimeMillis();
            className = stackTraceElement.getClassName();
            reducedClassName = makeReducedClassName(className);
            methodName = stackTraceElement.getMethodName();
            lineNumber = stackTraceElement.getLineNumber();
            // getFileName may be null and getLineNumber negative when the frame lacks debug info;
            // they are printed as they are.
            fileName = stackTraceElement.getFileName();
        }

        // Shortens each package segment to its first letter, e.g. "c.u.m.Foo"
        public final String makeReducedClassName(String className) {
            if (className == null) {
                return "";
            }
            String reducedClassName = "";
            // E.g. "com.jalrilio.mdk.action.ActionManager" gives "c.j.m.a.ActionManager"; a name
            // with no dots is returned unchanged because the loop runs zero times.
            String[] segs = className.split("\\.");
            int size = segs.length;
            for (int i = 0; i < size - 1; i++) {
                String reducedSeg = segs[i].charAt(0) + ".";
                reducedClassName += reducedSeg;
            }
            reducedClassName += segs[segs.length - 1];
            return reducedClassName;
        }

    }

}
