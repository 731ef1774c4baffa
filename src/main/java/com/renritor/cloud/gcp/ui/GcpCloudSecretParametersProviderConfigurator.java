/*
 * Configures a GCP secret-manager parameters provider through two editors: a direct configurator
 * and a nested editor that picks a stored GCP cloud. isInitialSelectCloud returns true only for
 * the cloud auth type. The nested editor keeps an active-project field in step with the chosen
 * cloud. loadSettings fills the field from the saved project, and each cloud change may put in the
 * new cloud's default project unless the user typed their own.
 */
package com.renritor.cloud.gcp.ui;

import com.renritor.cloud.gcp.GCPCloudConfiguration;
import com.renritor.cloud.gcp.parameters.GCPCloudParametersProviderConfiguration;
import com.renritor.cloud.ui.provider.BaseCloudParametersProviderEditor;
import com.renritor.cloud.ui.provider.BaseSecretManagerCloudParametersProviderConfigurator;
import com.renritor.ui.auth.gcp.GcpSecretParametersProviderConfigurator;

import org.eclipse.swt.widgets.Composite;
import org.jkiss.utils.CommonUtils;

public class GcpCloudSecretParametersProviderConfigurator extends
                                                          BaseSecretManagerCloudParametersProviderConfigurator<GCPCloudParametersProviderConfiguration> {

    public GcpCloudSecretParametersProviderConfigurator() {
        super(new GcpSecretParametersProviderConfigurator(), new GcpCloudSelectSecretParametersProviderConfigurator());
    }

    @Override
    protected boolean isInitialSelectCloud(GCPCloudParametersProviderConfiguration object) {
        // Only the cloud auth type starts with cloud selection. Calling equals on the constant
        // makes a null auth type give false.
        return GCPCloudParametersProviderConfiguration.AUTH_TYPE_CLOUD.equals(object.getAuthType());
    }

    private static class GcpCloudSelectSecretParametersProviderConfigurator extends
                                                                           BaseCloudParametersProviderEditor<GCPCloudConfiguration, GCPCloudParametersProviderConfiguration> {
        /**
         * Created in createControl, so createControl must run before loadSettings, saveSettings or
         * a cloud change.
         */
        private CloudActiveProjectManager activeProjectHolder;
        /**
         * Kept from the last loadSettings call and read by isComplete, so isComplete depends on
         * loadSettings having run.
         */
        private GCPCloudParametersProviderConfiguration configuration;

        public GcpCloudSelectSecretParametersProviderConfigurator() {
            super(GCPCloudConfiguration.class);
        }

        @Override
        public void createControl(Composite parent, GCPCloudParametersProviderConfiguration object, Runnable propertyChangeListener) {
            super.createControl(parent, object, propertyChangeListener);
            activeProjectHolder = new CloudActiveProjectManager(parent);
        }

        @Override
        public void loadSettings(GCPCloudParametersProviderConfiguration gcpCloudParametersProviderConfiguration) {
            this.configuration = gcpCloudParametersProviderConfiguration;
            super.loadSettings(gcpCloudParametersProviderConfiguration);
            // The saved project goes in first. Because lastDefaultProject starts as null, the
            // default-project step below replaces it only if the field is empty.
            this.activeProjectHolder.setProjectId(gcpCloudParametersProviderConfiguration.getProject());
            this.activeProjectHolder.changeToDefaultCurrentCloudProject(getCurrentCloud());
        }

        @Override
        public void saveSettings(GCPCloudParametersProviderConfiguration gcpCloudParametersProviderConfiguration) {
            super.saveSettings(gcpCloudParametersProviderConfiguration);
            this.activeProjectHolder.persistInputProjectName(gcpCloudParametersProviderConfiguration);
        }

        @Override
        protected void onCloudChange(GCPCloudConfiguration selectedCloud) {
            super.onCloudChange(selectedCloud);
            // A cleared selection leaves the project field unchanged.
            if (selectedCloud != null) {
                this.activeProjectHolder.changeToDefaultCurrentCloudProject(selectedCloud);
            }
        }

        @Override
        public boolean isComplete() {
            return super.isComplete() && configuration.valid();
        }

        private static class CloudActiveProjectManager extends GcpSecretParametersProviderConfigurator.ActiveProjectHolder {

            /**
             * Default project of the most recently applied cloud, null until a cloud is applied.
             */
            private String lastDefaultProject;

            public CloudActiveProjectManager(Composite parent) {
                super(parent);
            }

            // Replaces the project only while the field is empty or still holds the previous cloud's default
            private void changeToDefaultCurrentCloudProject(GCPCloudConfiguration selectedCloud) {
                if (selectedCloud == null) {
                    return;
                }
                String newDefaultProject = selectedCloud.getDefaultCredentials().getProjectId();
                // Example: cloud A defaults to alpha and the field shows alpha. Switching to cloud
                // B with default beta finds the field equal to lastDefaultProject and sets beta,
                // whereas a typed gamma would stay.
                if(activeProjectField != null && (CommonUtils.isEmpty(activeProjectField.getText()) || activeProjectField.getText().equals(lastDefaultProject))) {
                    // notEmpty turns a missing default into an empty string, so the field is
                    // cleared rather than given null.
                    activeProjectField.setText(CommonUtils.notEmpty(newDefaultProject));
                }
                // Recorded even when the field was left alone, so the next switch compares against
                // this cloud's default.
                this.lastDefaultProject = newDefaultProject;
            }
        }

    }

}
