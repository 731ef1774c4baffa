// Stand-in for the host platform's UI helpers, on SWT and JFace.
package org.jkiss.dbeaver.ui;

import org.eclipse.jface.dialogs.*;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.*;
import org.eclipse.swt.widgets.*;
import org.jkiss.dbeaver.model.runtime.DBRRunnableContext;
import org.jkiss.dbeaver.runtime.RunnableContextDelegate;

public class UIUtils {
    public static Composite createComposite(Composite parent, int columns) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(columns, false));
        return composite;
    }

    public static Label createEmptyLabel(Composite parent, int horizontalSpan, int verticalSpan) {
        Label label = new Label(parent, SWT.NONE);
        label.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, horizontalSpan, verticalSpan));
        return label;
    }

    public static Button createDialogButton(Composite parent, String label, SelectionListener listener) {
        Button button = new Button(parent, SWT.PUSH);
        button.setText(label);
        button.addSelectionListener(listener);
        return button;
    }

    public static boolean confirmAction(Shell shell, String title, String question) {
        return MessageDialog.openQuestion(shell, title, question);
    }

    public static DBRRunnableContext getDialogRunnableContext() {
        return new RunnableContextDelegate(new ProgressMonitorDialog(null));
    }

    public static void asyncExec(Runnable runnable) {
        Display.getDefault().asyncExec(runnable);
    }

    public static void showMessageBox(Shell shell, String title, String message, int style) {
        MessageDialog.openInformation(shell, title, message);
    }
}
