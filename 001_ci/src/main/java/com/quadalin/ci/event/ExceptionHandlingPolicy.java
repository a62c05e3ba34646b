package com.quadalin.ci.event;

/**
 * What an event support does with an exception thrown by a listener.
 */
public enum ExceptionHandlingPolicy {
    /**
     * The exception is logged and the remaining listeners are told.
     */
    IGNORE {
        @Override
        public boolean logBeforeHandle() {
            return true;
        }

        @Override
        public void handleException(Throwable e) {
        }
    },
    /**
     * The exception is thrown on to the caller of fireEvent; the remaining listeners are not told.
     */
    RETHROW {
        @Override
        public boolean logBeforeHandle() {
            return false;
        }

        @Override
        public void handleException(Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            if (e instanceof Error) {
                throw (Error) e;
            }
            throw new RuntimeException(e);
        }
    };

    /**
     * @return true if the exception is to be logged as an error before it is handled
     */
    public abstract boolean logBeforeHandle();

    public abstract void handleException(Throwable e);
}
