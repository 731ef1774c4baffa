// Example host: does the host platform's part for one editor (ui, cloud, account or secret) against
// the token endpoint stand-in, and prints what the editor saved.
package stub;

import com.renritor.cloud.CloudConfiguration;
import com.renritor.cloud.gcp.*;
import com.renritor.cloud.gcp.parameters.GCPCloudParametersProviderConfiguration;
import com.renritor.cloud.gcp.ui.*;
import com.renritor.net.auth.gcp.AuthModelGCPCredentials;

import java.nio.file.Files;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.*;
import org.jkiss.dbeaver.ui.IObjectPropertyConfigurator;

public class ExampleHost {
    /** Registers GCP clouds "a" and "b", with the default projects "a" and "b". */
    public static void registerClouds(String credentialsFile) {
        for (String project : new String[] {"a", "b"}) {
            GCPCloudConfiguration cloud = new GCPCloudConfiguration();
            cloud.setCloudId(project);
            cloud.getDefaultCredentials().setCredentialsFile(credentialsFile);
            cloud.getDefaultCredentials().setProjectId(project);
            CloudConfiguration.REGISTRY.add(cloud);
        }
    }

    public static IObjectPropertyConfigurator open(Composite parent, String kind, Object settings) {
        IObjectPropertyConfigurator editor = kind.equals("ui") ? new GcpUIConfigurationEditor() : kind.equals("cloud")
            ? new GcpCloudConfigurationEditor() : kind.equals("account") ? new GcpServiceAccountConfigurator() : new GcpCloudSecretParametersProviderConfigurator();
        // A service account's editor is given the cloud it belongs to
        editor.createControl(parent, kind.equals("account") ? new GCPCloudConfiguration() : settings, (Runnable) () -> { });
        editor.loadSettings(settings);
        return editor;
    }

    public static void main(String[] args) throws Exception {
        GoogleTokenEndpoint endpoint = new GoogleTokenEndpoint(Files.createTempDirectory("gcp-stub"));
        System.out.println("Service account key: " + endpoint.serviceAccountFile + "\nSSO user credentials: " + endpoint.userFile);
        registerClouds(endpoint.serviceAccountFile.toString());
        String kind = args.length > 0 ? args[0] : "ui";
        GCPCloudConfiguration configuration = new GCPCloudConfiguration();
        GCPCloudServiceAccount account = new GCPCloudServiceAccount();
        GCPCloudParametersProviderConfiguration parameters = new GCPCloudParametersProviderConfiguration();
        Object settings = kind.equals("account") ? account : kind.equals("secret") ? parameters : configuration;
        AuthModelGCPCredentials credentials = settings == account ? account.getCredentials()
            : settings == parameters ? parameters.getCredentials() : configuration.getDefaultCredentials();

        Shell shell = new Shell(Display.getDefault());
        shell.setLayout(new GridLayout(2, false));
        IObjectPropertyConfigurator editor = open(shell, kind, settings);
        Button ok = new Button(shell, SWT.PUSH);
        ok.setText("OK");
        ok.addListener(SWT.Selection, e -> {
            editor.saveSettings(settings);
            System.out.println("Saved: " + String.join(", ", credentials.getAuthType(), credentials.getCredentialsFile(), credentials.getProjectId())
                + (settings == parameters ? "; cloud " + parameters.getCloudId() + ", project " + parameters.getProject() : "")
                + "\nComplete: " + editor.isComplete());
            shell.close();
        });
        shell.pack();
        shell.open();
        while (!shell.isDisposed()) {
            if (!shell.getDisplay().readAndDispatch()) {
                shell.getDisplay().sleep();
            }
        }
        System.exit(0);
    }
}
