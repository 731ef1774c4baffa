// Stand-in for the host platform's progress monitor, over Eclipse's.
package org.jkiss.dbeaver.model.runtime;

import org.eclipse.core.runtime.*;

public class DBRProgressMonitor extends ProgressMonitorWrapper {
    public DBRProgressMonitor(IProgressMonitor monitor) {
        super(monitor);
    }
}
