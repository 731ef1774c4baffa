// Stand-in for the host platform's workbench: only its error dialog.
package org.jkiss.dbeaver.runtime;

import org.eclipse.jface.dialogs.MessageDialog;

public class DBWorkbench {
    public static DBWorkbench getPlatformUI() {
        return new DBWorkbench();
    }

    public void showError(String title, String message, Throwable error) {
        MessageDialog.openError(null, title, message + ": " + error.getMessage());
    }
}
