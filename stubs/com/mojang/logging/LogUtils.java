// Stand-in for Mojang's com.mojang.logging.LogUtils, not the real class: only what the mod calls.
package com.mojang.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LogUtils {
    private LogUtils() {
    }

    /**
     * The SLF4J logger of the calling class.
     */
    public static Logger getLogger() {
        return LoggerFactory.getLogger(StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass());
    }
}
