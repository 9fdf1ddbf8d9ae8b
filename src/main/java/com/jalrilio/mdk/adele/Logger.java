/*
 * Abstract logging API with one method family per severity (e, w, i, d, v), each taking nothing or
 * a format string with arguments, and for e and w also a Throwable. A logger carries its tag and
 * minimum level; subclasses decide how messages are emitted.
 */
package com.jalrilio.mdk.adele;

public abstract class Logger {

    public final String tag;
    public final Level level;

    public Logger(String tag, Level level) {
        this.tag = tag;
        this.level = level;
    }

    public abstract void e();

    public abstract void e(String message, Object... args);

    public abstract void e(Throwable t);

    public abstract void e(Throwable t, String message, Object... args);

    public abstract void w();

    public abstract void w(String message, Object... args);

    public abstract void w(Throwable t);

    public abstract void w(Throwable t, String message, Object... args);

    public abstract void i();

    public abstract void i(String message, Object... args);

    public abstract void d();

    public abstract void d(String message, Object... args);

    public abstract void v();

    public abstract void v(String message, Object... args);

    /**
     * Message goes in as an argument, so '%' in it is not read as a format, e.g. error("sync",
     * "50%") logs "sync: 50%".
     */
    public void error(String context, String message) {
        e("%s: %s", context, message);
    }

    public Level getLevel() {
        return level;
    }

    public String getTag() {
        return tag;
    }
}
