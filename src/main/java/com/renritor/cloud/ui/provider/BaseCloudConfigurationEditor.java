/*
 * Builds a one-tab editor for a cloud configuration: subclasses supply the auth fields, the cloud
 * object and the test for an open session, and this class adds three buttons that each build a
 * fresh cloud from the current configuration and run one action on it. loadSettings and
 * saveSettings only swap the configuration the buttons act on, so one of them must run before any
 * button is pressed. After each action the refresh and end buttons are enabled exactly when the
 * subclass reports an open session.
 */
package com.renritor.cloud.ui.provider;

import static com.renritor.cloud.gcp.ui.internal.GcpCloudUIMessages.*;

import com.renritor.cloud.*;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.*;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.runtime.DBWorkbench;
import org.jkiss.dbeaver.ui.*;

/**
 * Cloud configuration editor: the auth fields, and buttons to test the connection and to refresh or
 * end an SSO session.
 */
public abstract class BaseCloudConfigurationEditor<CLOUD extends Cloud, CFG extends CloudConfiguration, AUTH> implements IObjectPropertyConfigurator<Object, CFG> {
    /**
     * Protected, so subclasses can add their own rows to the same two-column grid as the auth
     * fields.
     */
    protected Composite mainGroup;
    private AUTH authConfigurator;
    /**
     * The configuration every button action reads; null until loadSettings or saveSettings is
     * called.
     */
    private CFG curConfiguration;
    private Button refreshSessionButton;
    private Button closeSessionButton;

    /**
     * Called once from createControl with the two-column group; the object returned is later
     * handed back to isSessionOpen.
     */
    protected abstract AUTH createAuthConfigurator(Composite parent, Runnable propertyChangeListener);

    protected abstract CLOUD createCloudFromConfiguration(CFG configuration);

    protected abstract boolean isSessionOpen(AUTH configurator, CFG curConfiguration);

    /**
     * One button's work: its result string becomes the success message, and any exception it
     * throws becomes the cause shown in the error dialog.
     */
    private interface CloudAction {
        String run(Cloud cloud, DBRProgressMonitor monitor) throws Exception;
    }

    @Override
    public void createControl(Composite parent, Object object, Runnable propertyChangeListener) {
        // The tab folder is the outermost control; everything sits on its single authentication
        // tab.
        TabFolder configTabs = new TabFolder(parent, SWT.FLAT | SWT.TOP);
        Composite topGroup = UIUtils.createComposite(configTabs, 1);
        this.mainGroup = UIUtils.createComposite(topGroup, 2);
        this.mainGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
        this.authConfigurator = createAuthConfigurator(this.mainGroup, propertyChangeListener);
        // Three columns, one per button, anchored at the bottom right of the tab.
        Composite buttons = UIUtils.createComposite(topGroup, 3);
        buttons.setLayoutData(new GridData(SWT.END, SWT.END, true, false));
        // The test button passes no question, so it runs at once after the save step.
        createButton(buttons, gcp_configurator_dialog_button_test_connection, null,
            (cloud, monitor) -> "Cloud connection established successfully: " + cloud.testConnection(monitor));
        this.refreshSessionButton = createButton(buttons, gcp_configurator_dialog_button_refresh_session, null,
            (cloud, monitor) -> "Cloud session has been refreshed: " + cloud.refreshSession(monitor));
        // Because this action asks first, it runs against the configuration as last loaded or
        // saved rather than going through the save step.
        this.closeSessionButton = createButton(buttons, gcp_configurator_dialog_button_end_session,
            "Are you sure you want to end active SSO session?", (cloud, monitor) -> {
                cloud.closeSession(monitor);
                return "Cloud session was terminated";
            });
        TabItem authTab = new TabItem(configTabs, SWT.NONE);
        authTab.setText(gcp_configurator_tab_item_authentication);
        authTab.setControl(topGroup);
    }

    // Without a question to confirm, the form is saved into the configuration first. The call runs
    // in a progress dialog; the session buttons are rechecked after it.
    private Button createButton(Composite parent, String label, String confirmQuestion, CloudAction action) {
        return UIUtils.createDialogButton(parent, label, SelectionListener.widgetSelectedAdapter(e -> {
            if (confirmQuestion == null) {
                saveSettings(this.curConfiguration);
            } else if (!UIUtils.confirmAction(parent.getShell(), label, confirmQuestion)) {
                return;
            }
            // A new cloud object per click, so any session state has to live outside it, as
            // GCPCloud's static map does.
            CLOUD cloud = createCloudFromConfiguration(this.curConfiguration);
            // One-element array so the lambda, run inside the progress dialog, can hand its result
            // back out.
            String[] message = new String[1];
            try {
                // fork and cancelable are both true, so the action runs off the UI thread and the
                // user can cancel it.
                UIUtils.getDialogRunnableContext().run(true, true, monitor -> {
                    try {
                        message[0] = action.run(cloud, monitor);
                    } catch (Exception ex) {
                        // The runnable may only throw InvocationTargetException or
                        // InterruptedException, so any other exception is wrapped here and
                        // unwrapped again below.
                        throw new InvocationTargetException(ex);
                    }
                });
                UIUtils.showMessageBox(null, gcp_configurator_message_box_title_success, message[0], SWT.ICON_INFORMATION);
            } catch (InvocationTargetException ex) {
                // The dialog shows the original exception, not the wrapper; for a missing file
                // that is the FileNotFoundException message.
                DBWorkbench.getPlatformUI().showError(label, "Error during " + label, ex.getTargetException());
            } catch (InterruptedException ex) {
                // cancelled
            }
            // Runs after success, failure and cancel alike, since a test, refresh or end may each
            // change whether a session is open.
            updateSessionActions();
        }));
    }

    /**
     * Both session buttons follow the same subclass verdict on the current auth fields and
     * configuration.
     */
    protected void updateSessionActions() {
        boolean open = isSessionOpen(this.authConfigurator, this.curConfiguration);
        this.refreshSessionButton.setEnabled(open);
        this.closeSessionButton.setEnabled(open);
    }

    /**
     * The configurator made in createControl; null before that.
     */
    public AUTH getDataSourceConfigurator() {
        return this.authConfigurator;
    }

    @Override
    public void loadSettings(CFG configuration) {
        this.curConfiguration = configuration;
    }

    @Override
    public void saveSettings(CFG configuration) {
        this.curConfiguration = configuration;
    }
}
