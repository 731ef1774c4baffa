/*
 * Edits the default credentials of a GCP cloud configuration on a single authentication tab, with
 * the credential fields themselves supplied by AuthModelGCPConfigurator. loadSettings turns the
 * configuration's credentials into a string map that the configurator displays, and saveSettings
 * reads the map back into the same credentials object. Three buttons test the connection, refresh
 * the session and end the session; each runs work in a forked, cancellable runnable context on a
 * cloud instance newly built from the current configuration, and reports back through asyncExec.
 * createControl must run before loadSettings, saveSettings or isComplete, since they use widgets
 * and the configurator it creates.
 */
package com.renritor.cloud.gcp.ui;

import com.renritor.cloud.gcp.GCPCloud;
import com.renritor.cloud.gcp.GCPCloudConfiguration;
import com.renritor.cloud.gcp.GCPCloudProvider;
import com.renritor.cloud.gcp.ui.internal.GcpCloudUIMessages;
import com.renritor.net.auth.gcp.AuthModelGCPAbstract;
import com.renritor.ui.auth.gcp.AuthModelGCPConfigurator;

import java.lang.reflect.InvocationTargetException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.jkiss.code.NotNull;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.runtime.DBRRunnableContext;
import org.jkiss.dbeaver.runtime.DBWorkbench;
import org.jkiss.dbeaver.runtime.RunnableContextDelegate;
import org.jkiss.dbeaver.ui.IObjectPropertyConfigurator;
import org.jkiss.dbeaver.ui.UIUtils;

public class GcpUIConfigurationEditor implements IObjectPropertyConfigurator<Object, GCPCloudConfiguration> {

    private static final Log log = Log.getLog(GcpUIConfigurationEditor.class);

    /**
     * Set by loadSettings and read later by every button handler and by updateSessionActions; it
     * stays null until the first load.
     */
    private GCPCloudConfiguration curConfiguration;
    /**
     * Created in createGeneralTab, so it is null until createControl has run.
     */
    private AuthModelGCPConfigurator iamConfigurator;
    private Composite mainGroup;
    private Button refreshSessionButton;
    private Button closeSessionButton;

    @Override
    public void createControl(@NotNull Composite parent, Object object, @NotNull Runnable propertyChangeListener) {
        // Only one tab is ever added, so selecting index 0 shows the authentication tab.
        final TabFolder configTabs = new TabFolder(parent, SWT.FLAT | SWT.TOP);
        createGeneralTab(configTabs, propertyChangeListener);

        configTabs.setSelection(0);
    }

    public void createGeneralTab(TabFolder parent, Runnable propertyChangeListener) {
        Composite topGroup = new Composite(parent, SWT.NONE);
        topGroup.setLayout(new GridLayout(1, false));

        mainGroup = UIUtils.createComposite(topGroup, 2);
        mainGroup.setLayoutData(new GridData(GridData.FILL_BOTH));

        iamConfigurator = new AuthModelGCPConfigurator();
        iamConfigurator.setCloudProvided(false);
        // Runs on each change in the auth controls, so the session buttons are re-evaluated before
        // the host is told that a property changed.
        iamConfigurator.createIAMAuthControls(mainGroup, () -> {
            updateSessionActions();
            propertyChangeListener.run();
        }, false);
        // Called after the controls exist, since it fills the auth type choices inside mainGroup.
        iamConfigurator.initAuthTypes();

        // This filler label takes the spare vertical space, which pushes the button row to the
        // bottom of the tab.
        UIUtils.createEmptyLabel(topGroup, 1, 1).setLayoutData(new GridData(GridData.FILL_BOTH));

        Composite btnComposite = UIUtils.createComposite(topGroup, 4);
        btnComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        UIUtils.createEmptyLabel(btnComposite, 1, 1).setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        UIUtils.createDialogButton(btnComposite, GcpCloudUIMessages.gcp_configurator_dialog_button_test_connection, new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Copies the edited fields into the configuration first, so the test uses what is
                // on screen rather than what was last saved.
                saveSettings(curConfiguration);
                try {
                    // The work runs forked and cancellable; a cancel raises InterruptedException,
                    // which is ignored below so it ends the action silently.
                    getRunnableContext(parent).run(true, true, monitor -> testCloudConnection(monitor, curConfiguration));
                } catch (InvocationTargetException ex) {
                    // The failure wrapped by testCloudConnection is unwrapped here so the dialog
                    // shows the real cause.
                    DBWorkbench.getPlatformUI().showError("Cloud connect error", "Error during cloud connect", ex.getTargetException());
                } catch (InterruptedException e1) {
                    // ignore
                }
            }
        });
        refreshSessionButton = UIUtils.createDialogButton(btnComposite, GcpCloudUIMessages.gcp_configurator_dialog_button_refresh_session, new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                saveSettings(curConfiguration);
                try {
                    getRunnableContext(parent).run(true, true, monitor -> refreshCloudSession(monitor, curConfiguration));
                } catch (InvocationTargetException ex) {
                    DBWorkbench.getPlatformUI().showError("Session refresh error", "Error during session refresh", ex.getTargetException());
                } catch (InterruptedException e1) {
                    // ignore
                }
            }
        });
        // Unlike test and refresh, this handler does not save the fields first, so it closes the
        // session for the configuration as last saved or loaded.
        closeSessionButton = UIUtils.createDialogButton(btnComposite, GcpCloudUIMessages.gcp_configurator_dialog_button_end_session, new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                if (!UIUtils.confirmAction(btnComposite.getShell(), "End SSO Session", "Are you sure you want to end active SSO session?")) {
                    return;
                }
                try {
                    getRunnableContext(parent).run(true, true, monitor -> closeCloudSession(monitor, curConfiguration));
                } catch (InvocationTargetException ex) {
                    DBWorkbench.getPlatformUI().showError("Session close error", "Error during session close", ex.getTargetException());
                } catch (InterruptedException e1) {
                    // ignore
                }
            }
        });

        // The tab item is created last and bound to topGroup, which already holds every control
        // built above.
        TabItem authenticationTab = new TabItem(parent, SWT.NONE);
        authenticationTab.setText(GcpCloudUIMessages.gcp_configurator_tab_item_authentication);
        authenticationTab.setControl(topGroup);
    }

    @NotNull
    public DBRRunnableContext getRunnableContext(TabFolder parent) {
        DBRRunnableContext runnableContext;
        // When the hosting shell carries a JFace runnable context as its data, progress is run
        // through it via a delegate; otherwise the generic dialog context from UIUtils is used.
        if (parent.getShell().getData() instanceof IRunnableContext) {
            runnableContext = new RunnableContextDelegate((IRunnableContext) parent.getShell().getData());
        } else {
            runnableContext = UIUtils.getDialogRunnableContext();
        }
        return runnableContext;
    }

    private void testCloudConnection(DBRProgressMonitor monitor, GCPCloudConfiguration cfg) throws InvocationTargetException {
        monitor.beginTask("Test GCP cloud connection", 1);
        GCPCloud cloud = new GCPCloudProvider().createCloudInstance(cfg);
        // The test instance gets a fixed id, "gcp-test-cloud".
        cloud.getCloudConfiguration().setCloudId("gcp-test-cloud");
        try {
            String response = cloud.testConnection(monitor);
            // This method runs off the UI thread, so the message box is queued onto the UI thread
            // with asyncExec.
            UIUtils.asyncExec(() -> UIUtils.showMessageBox(null,
                    GcpCloudUIMessages.gcp_configurator_message_box_title_success,
                    "Cloud connection established successfully: " + response,
                    SWT.ICON_INFORMATION));
        } catch (Exception e) {
            // Any failure is wrapped so the button handler's InvocationTargetException branch
            // reports it.
            throw new InvocationTargetException(e);
        } finally {
            monitor.done();
        }
    }

    private void refreshCloudSession(DBRProgressMonitor monitor, GCPCloudConfiguration cfg) throws InvocationTargetException {
        monitor.beginTask("Refresh GCP cloud connection", 1);
        GCPCloud cloud = new GCPCloudProvider().createCloudInstance(cfg);
        try {
            String response = cloud.refreshSession(monitor);
            UIUtils.asyncExec(() -> UIUtils.showMessageBox(null,
                    GcpCloudUIMessages.gcp_configurator_message_box_title_success,
                    "Cloud session has been refreshed: " + response,
                    SWT.ICON_INFORMATION));
        } catch (Exception e) {
            throw new InvocationTargetException(e);
        } finally {
            monitor.done();
            // In finally, so the buttons are re-evaluated whether the refresh succeeded or failed.
            UIUtils.asyncExec(this::updateSessionActions);
        }
    }

    private void closeCloudSession(DBRProgressMonitor monitor, GCPCloudConfiguration cfg) throws InvocationTargetException {
        monitor.beginTask("Close GCP cloud connection", 1);
        GCPCloud cloud = new GCPCloudProvider().createCloudInstance(cfg);
        try {
            cloud.closeSession(monitor);
            UIUtils.asyncExec(() -> UIUtils.showMessageBox(null,
                    GcpCloudUIMessages.gcp_configurator_message_box_title_success,
                    "Cloud session was terminated",
                    SWT.ICON_INFORMATION));
        } catch (Exception e) {
            throw new InvocationTargetException(e);
        } finally {
            monitor.done();
            // After a successful close the active session is expected to be gone, and this
            // re-check then disables both session buttons.
            UIUtils.asyncExec(this::updateSessionActions);
        }
    }

    private void updateSessionActions() {
        boolean hasSessionToken = false;
        // With no configuration loaded yet, no configurator, or SSO turned off, the flag stays
        // false and both session buttons are disabled.
        if (curConfiguration != null && iamConfigurator != null && iamConfigurator.isSSOEnabled()) {
            // A fresh cloud instance is built from the current configuration each time; a non-null
            // active session enables refresh and close.
            hasSessionToken = new GCPCloudProvider().createCloudInstance(curConfiguration).getActiveSession() != null;
        }
        refreshSessionButton.setEnabled(hasSessionToken);
        closeSessionButton.setEnabled(hasSessionToken);
    }

    @Override
    public void loadSettings(@NotNull GCPCloudConfiguration configuration) {
        this.curConfiguration = configuration;
        // Redraw is suspended while many controls change at once, and the finally block turns it
        // back on even if loading throws.
        this.mainGroup.setRedraw(false);
        try {
            Map<String, String> authProperties = new LinkedHashMap<>();
            // The credentials are flattened into an ordered string map, the form the configurator
            // reads; saveSettings performs the reverse step.
            AuthModelGCPAbstract.saveCredentialsToMap(configuration.getDefaultCredentials(), authProperties);

            iamConfigurator.loadIAMAuthSettings(authProperties);

            iamConfigurator.updateControls();
        } finally {
            this.mainGroup.setRedraw(true);
        }
        // Runs after curConfiguration is set, so the buttons reflect the newly loaded
        // configuration.
        updateSessionActions();
    }

    @Override
    public void saveSettings(@NotNull GCPCloudConfiguration configuration) {
        Map<String, String> authProperties = new LinkedHashMap<>();
        iamConfigurator.saveIAMAuthSettings(authProperties);
        // Writes the map back into the configuration's own default credentials object rather than
        // a new one.
        AuthModelGCPAbstract.loadCredentialsFromMap(configuration.getDefaultCredentials(), authProperties);
    }

    /**
     * The empty body leaves both the controls and the configuration unchanged.
     */
    @Override
    public void resetSettings(@NotNull GCPCloudConfiguration configuration) {

    }

    /**
     * Completeness is decided entirely by the auth configurator's fields.
     */
    public boolean isComplete() {
        return iamConfigurator.isComplete();
    }
}
