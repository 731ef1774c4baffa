/*
 * Edits the credentials of one GCP cloud service account through an IAM auth configurator built
 * with static credentials. createControl builds that configurator, so it must run before the load,
 * save and completeness calls that use it. Credentials move to and from the controls as an ordered
 * string map and are written into the account's own credentials object.
 */
package com.renritor.cloud.gcp.ui;

import com.renritor.cloud.gcp.GCPCloudConfiguration;
import com.renritor.cloud.gcp.GCPCloudServiceAccount;
import com.renritor.net.auth.gcp.AuthModelGCPAbstract;
import com.renritor.ui.auth.gcp.AuthModelGCPConfigurator;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.swt.widgets.Composite;
import org.jkiss.dbeaver.ui.IObjectPropertyConfigurator;

public class GcpServiceAccountConfigurator implements
                                           IObjectPropertyConfigurator<GCPCloudConfiguration, GCPCloudServiceAccount> {

    private AuthModelGCPConfigurator authModelConfigurator;


    @Override
    public void createControl(Composite parent, GCPCloudConfiguration object, Runnable propertyChangeListener) {
        authModelConfigurator = new AuthModelGCPConfigurator();
        authModelConfigurator.setStaticCredentials(true);
        authModelConfigurator.createIAMAuthControls(parent, propertyChangeListener, false);
        authModelConfigurator.initAuthTypes();
        // Controls are refreshed once, after the auth types are set and before any settings are
        // loaded.
        authModelConfigurator.updateControls();
    }

    @Override
    public void loadSettings(GCPCloudServiceAccount serviceAccount) {
        Map<String, String> authProperties = new LinkedHashMap<>();
        AuthModelGCPAbstract.saveCredentialsToMap(serviceAccount.getCredentials(), authProperties);
        authModelConfigurator.loadIAMAuthSettings(authProperties);
    }

    @Override
    public void saveSettings(GCPCloudServiceAccount serviceAccount) {
        Map<String, String> authProperties = new LinkedHashMap<>();
        authModelConfigurator.saveIAMAuthSettings(authProperties);
        // Saved values go into the existing credentials object returned by the account, not a new
        // one.
        AuthModelGCPAbstract.loadCredentialsFromMap(serviceAccount.getCredentials(), authProperties);
    }

    @Override
    public void resetSettings(GCPCloudServiceAccount serviceAccount) {

    }

    public boolean isComplete() {
        // Completeness is decided entirely by the auth configurator.
        return authModelConfigurator.isComplete();
    }
}
