/*
 * Builds the Google Cloud auth rows of a two-column form, an auth type combo, a credentials file
 * field and a project id field, and maps them to and from a property map. Calls go in order: the
 * two setters, then createIAMAuthControls, then initAuthTypes, which fills the combo from the
 * flags. Loading before the types are filled selects nothing, since the combo is still empty.
 */
package com.renritor.ui.auth.gcp;

import static com.renritor.net.auth.gcp.AuthModelGCPAbstract.*;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.*;
import org.jkiss.utils.CommonUtils;

public class AuthModelGCPConfigurator {
    /**
     * True by default, so the cloud integration type is offered unless a caller turns it off.
     */
    private boolean cloudProvided = true;
    /**
     * When set, only the service account type is offered and the cloud flag has no effect.
     */
    private boolean staticCredentials;
    private Combo authTypeCombo;
    private Text credentialsFileText;
    private Text projectIdText;

    public void setCloudProvided(boolean cloudProvided) {
        this.cloudProvided = cloudProvided;
    }

    public void setStaticCredentials(boolean staticCredentials) {
        this.staticCredentials = staticCredentials;
    }

    // Every caller passes false for the titled group, so the fields always go into the parent itself
    public void createIAMAuthControls(Composite parent, Runnable propertyChangeListener, boolean createGroup) {
        new Label(parent, SWT.NONE).setText("Authentication");
        this.authTypeCombo = new Combo(parent, SWT.READ_ONLY);
        // Only a user's choice fires: the file field follows the type, then the listener runs
        this.authTypeCombo.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> {
            updateControls();
            propertyChangeListener.run();
        }));
        this.credentialsFileText = createText(parent, "Credentials file", propertyChangeListener);
        this.projectIdText = createText(parent, "Project ID", propertyChangeListener);
    }

    private static Text createText(Composite parent, String label, Runnable propertyChangeListener) {
        new Label(parent, SWT.NONE).setText(label);
        Text text = new Text(parent, SWT.BORDER);
        text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        text.addModifyListener(e -> propertyChangeListener.run());
        return text;
    }

    /**
     * Example: with both flags at their defaults the combo holds service account, SSO and cloud,
     * in that order; static credentials leave only service account. The first entry ends up
     * selected.
     */
    public void initAuthTypes() {
        this.authTypeCombo.add(AUTH_TYPE_SERVICE_ACCOUNT);
        if (!this.staticCredentials) {
            this.authTypeCombo.add(AUTH_TYPE_SSO);
            if (this.cloudProvided) {
                this.authTypeCombo.add(AUTH_TYPE_CLOUD);
            }
        }
        this.authTypeCombo.select(0);
    }

    public void loadIAMAuthSettings(Map<String, String> properties) {
        // An unknown or missing auth type falls back to the first one offered
        this.authTypeCombo.select(Math.max(0, this.authTypeCombo.indexOf(CommonUtils.notEmpty(properties.get(PROP_AUTH_TYPE)))));
        // Null values become empty text, since SWT Text rejects null.
        this.credentialsFileText.setText(CommonUtils.notEmpty(properties.get(PROP_CREDENTIALS_FILE)));
        this.projectIdText.setText(CommonUtils.notEmpty(properties.get(PROP_PROJECT_ID)));
    }

    public void saveIAMAuthSettings(Map<String, String> properties) {
        // The combo's text is saved as the auth type, so the stored values are the display strings
        // themselves.
        properties.put(PROP_AUTH_TYPE, this.authTypeCombo.getText());
        properties.put(PROP_CREDENTIALS_FILE, this.credentialsFileText.getText());
        properties.put(PROP_PROJECT_ID, this.projectIdText.getText());
    }

    public void updateControls() {
        // Only the type combo's listener calls this here; a caller that loads the cloud type must
        // call it to disable the file field.
        this.credentialsFileText.setEnabled(!isCloudIntegration());
    }

    public boolean isSSOEnabled() {
        return AUTH_TYPE_SSO.equals(this.authTypeCombo.getText());
    }

    public boolean isComplete() {
        // With cloud integration no file is needed; any other type needs a non-empty file path,
        // while the project id is never checked.
        return isCloudIntegration() || !CommonUtils.isEmpty(this.credentialsFileText.getText());
    }

    private boolean isCloudIntegration() {
        return AUTH_TYPE_CLOUD.equals(this.authTypeCombo.getText());
    }
}
