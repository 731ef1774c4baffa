/*
 * Edits a GCP cloud configuration by hosting an IAM auth configurator inside the base editor's
 * main group. Default credentials move between the configuration and the configurator as an
 * ordered string map. loadSettings turns the credentials into the map and feeds it to the
 * configurator, and saveSettings reads the map back into the same credentials object. Every auth
 * edit also refreshes the session actions.
 */
package com.renritor.cloud.gcp.ui;

import com.renritor.cloud.gcp.GCPCloud;
import com.renritor.cloud.gcp.GCPCloudConfiguration;
import com.renritor.cloud.gcp.GCPCloudProvider;
import com.renritor.cloud.ui.provider.BaseCloudConfigurationEditor;
import com.renritor.net.auth.gcp.AuthModelGCPAbstract;
import com.renritor.ui.auth.gcp.AuthModelGCPConfigurator;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.swt.widgets.Composite;
import org.jkiss.dbeaver.Log;

public class GcpCloudConfigurationEditor extends
                                         BaseCloudConfigurationEditor<GCPCloud, GCPCloudConfiguration, AuthModelGCPConfigurator> {
    private static final Log log = Log.getLog(GcpCloudConfigurationEditor.class);
    @Override
    protected AuthModelGCPConfigurator createAuthConfigurator(Composite parent, Runnable propertyChangeListener) {
        AuthModelGCPConfigurator iamConfigurator = new AuthModelGCPConfigurator();
        iamConfigurator.setCloudProvided(false);
        // The controls are built in mainGroup. The wrapped listener refreshes session actions
        // first and then notifies the caller's listener, so the session buttons follow every auth
        // edit.
        iamConfigurator.createIAMAuthControls(mainGroup, () -> {
            updateSessionActions();
            propertyChangeListener.run();
        }, false);
        iamConfigurator.initAuthTypes();
        return iamConfigurator;
    }

    @Override
    protected GCPCloud createCloudFromConfiguration(GCPCloudConfiguration configuration) {
        return GCPCloudProvider.getInstance().createCloudInstance(configuration);
    }

    @Override
    protected boolean isSessionOpen(AuthModelGCPConfigurator configurator, GCPCloudConfiguration curConfiguration) {
        // A session counts as open only when both arguments are non-null and SSO is enabled.
        // Otherwise the method returns false without creating a cloud instance.
        if (curConfiguration != null && configurator != null && configurator.isSSOEnabled()) {
            // Builds a fresh cloud instance from the configuration on each call and asks it for an
            // active session; a null session means closed.
            return GCPCloudProvider.getInstance().createCloudInstance(curConfiguration).getActiveSession() != null;
        }
        return false;
    }


    @Override
    public void resetSettings(GCPCloudConfiguration configuration) {

    }

    @Override
    public void loadSettings(GCPCloudConfiguration configuration) {
        super.loadSettings(configuration);
        // Redraw is suspended while many controls change at once, and the finally block restores
        // it even if loading throws.
        mainGroup.setRedraw(false);
        try {
            Map<String, String> authProperties = new LinkedHashMap<>();
            AuthModelGCPAbstract.saveCredentialsToMap(configuration.getDefaultCredentials(), authProperties);
            getDataSourceConfigurator().loadIAMAuthSettings(authProperties);
            getDataSourceConfigurator().updateControls();
        } finally {
            mainGroup.setRedraw(true);
        }
        // Session actions are refreshed after redraw resumes, so they match the newly loaded auth
        // type.
        updateSessionActions();
    }

    @Override
    public void saveSettings(GCPCloudConfiguration configuration) {
        super.saveSettings(configuration);
        Map<String, String> authProperties = new LinkedHashMap<>();
        getDataSourceConfigurator().saveIAMAuthSettings(authProperties);
        // Writes the edited values into the configuration's own default credentials object instead
        // of replacing that object.
        AuthModelGCPAbstract.loadCredentialsFromMap(configuration.getDefaultCredentials(), authProperties);
    }
}
