// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper.util;

/** Logging through slf4j. */
public final class Logger
{
    private final org.slf4j.Logger logger;

    private Logger(Class owner) { logger = org.slf4j.LoggerFactory.getLogger(owner); }

    public static Logger getInstance(Class owner) { return new Logger(owner); }

    public boolean isDebugEnabled() { return logger.isDebugEnabled(); }

    public void debug(String message) { logger.debug(message); }

    public void debug(String message, Throwable t) { logger.debug(message, t); }

    public void info(String message) { logger.info(message); }

    public void error(String message) { logger.error(message); }

    public void error(Throwable t) { logger.error(String.valueOf(t.getMessage()), t); }

    public void error(String message, Throwable t) { logger.error(message, t); }
}
