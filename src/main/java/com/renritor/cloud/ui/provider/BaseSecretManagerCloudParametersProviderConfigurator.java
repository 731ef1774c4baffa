/*
 * Puts two editors for the same settings object under radio buttons, one for own credentials and
 * one for a cloud, and builds both at once. Loading fills both sides and picks the radio from the
 * subclass's test. Saving and the completeness check go only to the side whose radio is selected,
 * so the other side's fields never reach the saved object.
 */
package com.renritor.cloud.ui.provider;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.*;
import org.jkiss.dbeaver.ui.*;

public abstract class BaseSecretManagerCloudParametersProviderConfigurator<CFG> implements IObjectPropertyConfigurator<CFG, CFG> {
    private final IObjectPropertyConfigurator<CFG, CFG> plainConfigurator;
    private final IObjectPropertyConfigurator<CFG, CFG> cloudConfigurator;
    private Button plainButton;
    private Button cloudButton;

    protected BaseSecretManagerCloudParametersProviderConfigurator(IObjectPropertyConfigurator<CFG, CFG> plainConfigurator,
        IObjectPropertyConfigurator<CFG, CFG> cloudConfigurator) {
        this.plainConfigurator = plainConfigurator;
        this.cloudConfigurator = cloudConfigurator;
    }

    /**
     * Decides the radio at load time; the plain radio is always set to the opposite, so exactly
     * one is selected after loading.
     */
    protected abstract boolean isInitialSelectCloud(CFG object);

    @Override
    public void createControl(Composite parent, CFG object, Runnable propertyChangeListener) {
        Composite composite = UIUtils.createComposite(parent, 1);
        this.plainButton = createSide(composite, "Own credentials", this.plainConfigurator, object, propertyChangeListener);
        this.cloudButton = createSide(composite, "Cloud configuration", this.cloudConfigurator, object, propertyChangeListener);
    }

    /**
     * Each side is its radio button followed by a two-column composite holding that editor's
     * fields; a radio click only runs the change listener.
     */
    private Button createSide(Composite parent, String label, IObjectPropertyConfigurator<CFG, CFG> configurator, CFG object, Runnable listener) {
        Button button = new Button(parent, SWT.RADIO);
        button.setText(label);
        button.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> listener.run()));
        configurator.createControl(UIUtils.createComposite(parent, 2), object, listener);
        return button;
    }

    private IObjectPropertyConfigurator<CFG, CFG> getSelectedSide() {
        // The cloud radio is checked first; if neither is selected, the plain side is used.
        return this.cloudButton.getSelection() ? this.cloudConfigurator : this.plainConfigurator;
    }

    @Override
    public void loadSettings(CFG configuration) {
        // Both sides load from the same object, so switching radios later shows each side's saved
        // values.
        this.plainConfigurator.loadSettings(configuration);
        this.cloudConfigurator.loadSettings(configuration);
        this.cloudButton.setSelection(isInitialSelectCloud(configuration));
        this.plainButton.setSelection(!this.cloudButton.getSelection());
    }

    @Override
    public void saveSettings(CFG configuration) {
        getSelectedSide().saveSettings(configuration);
    }

    @Override
    public void resetSettings(CFG configuration) {
    }

    @Override
    public boolean isComplete() {
        return getSelectedSide().isComplete();
    }
}
