// Stand-in for the host platform's log.
package org.jkiss.dbeaver;

public class Log {
    public static Log getLog(Class<?> type) {
        return new Log();
    }
}
