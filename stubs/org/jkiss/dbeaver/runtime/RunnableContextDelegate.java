// Stand-in for the host platform: runs tasks in a JFace runnable context.
package org.jkiss.dbeaver.runtime;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.operation.IRunnableContext;
import org.jkiss.dbeaver.model.runtime.*;

public class RunnableContextDelegate implements DBRRunnableContext {
    private final IRunnableContext context;

    public RunnableContextDelegate(IRunnableContext context) {
        this.context = context;
    }

    @Override
    public void run(boolean fork, boolean cancelable, DBRRunnableWithProgress runnable) throws InvocationTargetException, InterruptedException {
        this.context.run(fork, cancelable, monitor -> runnable.run(new DBRProgressMonitor(monitor)));
    }
}
