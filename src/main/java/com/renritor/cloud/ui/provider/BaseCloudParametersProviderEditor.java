/*
 * Lets a parameters provider point at one of the registered clouds of a given configuration class.
 * The cloud list is taken from the registry once, at construction, so the combo's indices line up
 * with it and clouds registered later do not appear. A selection change hands the chosen cloud to
 * onCloudChange, and saving writes its id and the cloud auth type into the provider settings.
 */
package com.renritor.cloud.ui.provider;

import com.renritor.cloud.*;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.*;
import org.jkiss.dbeaver.ui.IObjectPropertyConfigurator;
import org.jkiss.utils.CommonUtils;

public abstract class BaseCloudParametersProviderEditor<CLOUD_CFG extends CloudConfiguration, CFG extends CloudParametersProviderConfiguration>
    implements IObjectPropertyConfigurator<CFG, CFG> {
    /**
     * Snapshot of the registry: combo item i is clouds.get(i).
     */
    private final List<CLOUD_CFG> clouds;
    private Combo cloudCombo;
    private Runnable propertyChangeListener;

    protected BaseCloudParametersProviderEditor(Class<CLOUD_CFG> cloudConfigurationClass) {
        this.clouds = CloudConfiguration.getConfigurations(cloudConfigurationClass);
    }

    @Override
    public void createControl(Composite parent, CFG object, Runnable propertyChangeListener) {
        this.propertyChangeListener = propertyChangeListener;
        new Label(parent, SWT.NONE).setText("Cloud");
        this.cloudCombo = new Combo(parent, SWT.READ_ONLY);
        this.clouds.forEach(cloud -> this.cloudCombo.add(cloud.getCloudId()));
        this.cloudCombo.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> onCloudChange(getCurrentCloud())));
    }

    public CLOUD_CFG getCurrentCloud() {
        int index = this.cloudCombo.getSelectionIndex();
        // No selection, as with an empty registry where select(0) has nothing to pick, gives null.
        return index < 0 ? null : this.clouds.get(index);
    }

    protected void onCloudChange(CLOUD_CFG cloud) {
        // Subclasses can override this to react to the chosen cloud; calling super keeps the
        // change listener running.
        this.propertyChangeListener.run();
    }

    @Override
    public void loadSettings(CFG configuration) {
        // The saved cloud, else the first one
        this.cloudCombo.select(Math.max(0, this.cloudCombo.indexOf(CommonUtils.notEmpty(configuration.getCloudId()))));
    }

    @Override
    public void saveSettings(CFG configuration) {
        // With nothing selected a null cloud id is saved; the auth type is set to the cloud value
        // either way.
        configuration.setCloudId(getCurrentCloud() == null ? null : getCurrentCloud().getCloudId());
        configuration.setAuthType(CloudParametersProviderConfiguration.AUTH_TYPE_CLOUD);
    }

    @Override
    public void resetSettings(CFG configuration) {
    }

    @Override
    public boolean isComplete() {
        // Complete once any cloud is selected, so an empty registry keeps the editor incomplete.
        return getCurrentCloud() != null;
    }
}
