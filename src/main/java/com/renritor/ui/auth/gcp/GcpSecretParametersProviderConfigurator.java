/*
 * The own-credentials editor for Google Cloud secret parameters: it reuses the auth rows with the
 * cloud type left out and adds a project field below them. Settings pass through a temporary
 * property map in both directions, turning the credentials object into the keys the auth rows use
 * and back. The provider's own auth type is copied from the credentials on save, so it holds
 * service account or SSO after a save here.
 */
package com.renritor.ui.auth.gcp;

import com.renritor.cloud.gcp.parameters.GCPCloudParametersProviderConfiguration;
import com.renritor.net.auth.gcp.AuthModelGCPAbstract;

import java.util.*;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.*;
import org.jkiss.dbeaver.ui.IObjectPropertyConfigurator;
import org.jkiss.utils.CommonUtils;

public class GcpSecretParametersProviderConfigurator
    implements IObjectPropertyConfigurator<GCPCloudParametersProviderConfiguration, GCPCloudParametersProviderConfiguration> {
    private AuthModelGCPConfigurator authConfigurator;
    private ActiveProjectHolder activeProjectHolder;

    @Override
    public void createControl(Composite parent, GCPCloudParametersProviderConfiguration object, Runnable propertyChangeListener) {
        authConfigurator = new AuthModelGCPConfigurator();
        // Must come before the controls and types are built, since initAuthTypes reads it; with it
        // off the combo offers service account and SSO.
        authConfigurator.setCloudProvided(false);
        authConfigurator.createIAMAuthControls(parent, propertyChangeListener, false);
        authConfigurator.initAuthTypes();
        // Created after the auth rows, so the project field sits below them in the same grid.
        activeProjectHolder = new ActiveProjectHolder(parent);
    }

    @Override
    public void loadSettings(GCPCloudParametersProviderConfiguration configuration) {
        Map<String, String> authProperties = new LinkedHashMap<>();
        // Copies the stored credentials into the map that the form loads from.
        AuthModelGCPAbstract.saveCredentialsToMap(configuration.getCredentials(), authProperties);
        authConfigurator.loadIAMAuthSettings(authProperties);
        activeProjectHolder.setProjectId(configuration.getProject());
    }

    @Override
    public void saveSettings(GCPCloudParametersProviderConfiguration configuration) {
        Map<String, String> authProperties = new LinkedHashMap<>();
        authConfigurator.saveIAMAuthSettings(authProperties);
        // Writes the form's values from the map back into the credentials object.
        AuthModelGCPAbstract.loadCredentialsFromMap(configuration.getCredentials(), authProperties);
        // Example: choosing SSO here saves SSO both in the credentials and as the provider's type.
        configuration.setAuthType(configuration.getCredentials().getAuthType());
        activeProjectHolder.persistInputProjectName(configuration);
    }

    @Override
    public void resetSettings(GCPCloudParametersProviderConfiguration configuration) {
    }

    @Override
    public boolean isComplete() {
        // Only the auth rows decide completeness; an empty project still counts as complete here.
        return authConfigurator.isComplete();
    }

    /**
     * Holder for the project field; the field is protected so a subclass can fill it differently.
     */
    public static class ActiveProjectHolder {
        protected Text activeProjectField;

        public ActiveProjectHolder(Composite parent) {
            new Label(parent, SWT.NONE).setText("Project");
            activeProjectField = new Text(parent, SWT.BORDER);
            activeProjectField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        }

        public void setProjectId(String projectId) {
            activeProjectField.setText(CommonUtils.notEmpty(projectId));
        }

        public void persistInputProjectName(GCPCloudParametersProviderConfiguration configuration) {
            // Empty text is saved as an empty string, not null, and valid() reports that as
            // invalid.
            configuration.setProject(activeProjectField.getText());
        }
    }
}
