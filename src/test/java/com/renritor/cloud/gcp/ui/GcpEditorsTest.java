/*
 * Drives each editor in a real SWT shell: it opens an editor of one kind over a configuration,
 * types into fields found by their order in the widget tree, presses buttons and answers the
 * dialogs they open, then checks the saved objects and the dialog texts. The token endpoint is
 * started once for the class in a temporary folder and provides a service account file and a user
 * file. The cloud registry and GCPCloud's static session map are shared state, so the registry is
 * cleared after each test and any test that opens an SSO session also ends it.
 */
package com.renritor.cloud.gcp.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.renritor.cloud.CloudConfiguration;
import com.renritor.cloud.gcp.*;
import com.renritor.cloud.gcp.parameters.GCPCloudParametersProviderConfiguration;
import com.renritor.net.auth.gcp.AuthModelGCPCredentials;

import java.nio.file.*;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.*;
import org.jkiss.dbeaver.ui.IObjectPropertyConfigurator;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

import stub.*;

/** Each editor in a shell as the host runs it, against the token endpoint stand-in. */
class GcpEditorsTest {
    /**
     * Tests call SWT on the thread that made this display.
     */
    static final Display display = Display.getDefault();
    static GoogleTokenEndpoint endpoint;
    Shell shell = new Shell(display);
    final GCPCloudConfiguration cloud = new GCPCloudConfiguration();
    /**
     * The very object the configuration holds, so saves into cloud show up here.
     */
    final AuthModelGCPCredentials credentials = cloud.getDefaultCredentials();

    @BeforeAll
    static void start(@TempDir Path folder) throws Exception {
        endpoint = new GoogleTokenEndpoint(folder);
    }

    @AfterEach
    void close() {
        shell.dispose();
        // Clearing the static registry keeps clouds registered by one test out of the next.
        CloudConfiguration.REGISTRY.clear();
    }

    /**
     * Depth-first, parent before children, so indices follow the tree: in the GCP editors text 0
     * is the credentials file.
     */
    static <T> List<T> find(Control control, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(control)) {
            found.add(type.cast(control));
        }
        for (Control child : control instanceof Composite composite ? composite.getChildren() : new Control[0]) {
            found.addAll(find(child, type));
        }
        return found;
    }

    Button button(String text) {
        // The first button with exactly this text; throws if there is none.
        return find(shell, Button.class).stream().filter(b -> b.getText().equals(text)).findFirst().orElseThrow();
    }

    Text text(int index) {
        return find(shell, Text.class).get(index);
    }

    void choose(int index, String item) {
        Combo combo = find(shell, Combo.class).get(index);
        // select() alone fires no event, so the selection event is sent by hand to run the
        // editors' listeners.
        combo.select(combo.indexOf(item));
        combo.notifyListeners(SWT.Selection, null);
    }

    /** Clicks an enabled button, answers the dialogs that follow with their default button, and checks their texts. */
    void click(String button, int dialogs, String expected) {
        Button target = button(button);
        assertTrue(target.isEnabled(), button);
        List<String> seen = new ArrayList<>();
        // One-element array so the timer runnable can reschedule itself.
        Runnable[] answer = new Runnable[1];
        answer[0] = () -> {
            for (Shell dialog : display.getShells()) {
                // Only message dialogs with a default button are answered; other shells are left
                // alone.
                if (dialog.getData() instanceof MessageDialog && dialog.getDefaultButton() != null) {
                    // Recorded as the title followed by the labels' toString, e.g. "Success[Label
                    // {}, Label {...}]" for the success box.
                    seen.add(dialog.getText() + find(dialog, Label.class));
                    dialog.getDefaultButton().notifyListeners(SWT.Selection, null);
                }
            }
            // Checks again every 50 ms until the expected number of dialogs has been answered; -1
            // cancels the pending run.
            display.timerExec(seen.size() < dialogs ? 50 : -1, answer[0]);
        };
        display.timerExec(50, answer[0]);
        // The handler runs synchronously; while a modal dialog is open its own event loop runs the
        // timer, so dialogs are answered before this call returns.
        target.notifyListeners(SWT.Selection, null);
        // Once the dialog count is reached, keeps going only while events remain queued; 20 s
        // bounds a run that never reaches the count.
        for (long end = System.currentTimeMillis() + 20000; (seen.size() < dialogs || display.readAndDispatch()) && System.currentTimeMillis() < end; ) {
            display.readAndDispatch();
        }
        // Cancels the timer in case fewer dialogs appeared than expected.
        display.timerExec(-1, answer[0]);
        // Containment, not equality, so only part of the recorded texts has to match.
        assertTrue(seen.toString().contains(expected), seen.toString());
    }

    /**
     * Sets the auth type and file on the shared credentials before the editor loads them.
     */
    IObjectPropertyConfigurator open(String kind, String authType, String file) {
        credentials.setAuthType(authType);
        credentials.setCredentialsFile(file);
        return ExampleHost.open(shell, kind, cloud);
    }

    @Test
    void uiEditorLoadsAndSavesTheCredentials() {
        // The ui kind shows the credentials file as text 0 and the project id as text 1.
        IObjectPropertyConfigurator editor = open("ui", "SSO", "key.json");
        assertEquals("key.json", text(0).getText());
        text(1).setText("p1");
        editor.saveSettings(cloud);
        assertEquals("SSO p1", credentials.getAuthType() + " " + credentials.getProjectId());
        // SSO still needs a file, so clearing it makes the editor incomplete.
        text(0).setText("");
        assertFalse(editor.isComplete());
    }

    @Test
    void uiEditorTestsTheConnection() throws Exception {
        credentials.setProjectId("p2");
        // A service account test keeps no session and reports the account email with the project
        // id.
        open("ui", "Service Account Key", endpoint.serviceAccountFile.toString());
        click("Test connection", 1, "Success[Label {}, Label {Cloud connection established successfully: stub@stub-project.iam.gserviceaccount.com, project p2}");
        // The user file loads despite the service-account type because the credentials library
        // reads the file's own type; a refresh token prefixed with x is refused with
        // invalid_grant.
        String revoked = Files.readString(endpoint.userFile).replace("\"refresh_token\": \"", "\"refresh_token\": \"x");
        text(0).setText(Files.writeString(endpoint.userFile.resolveSibling("revoked.json"), revoked).toString());
        click("Test connection", 1, "invalid_grant");
        // A file that does not exist fails when opened, before any network call.
        text(0).setText("missing.json");
        click("Test connection", 1, "Error during cloud connect: missing.json (No such file");
    }

    @Test
    void uiEditorRefreshesAndEndsTheSsoSession() {
        IObjectPropertyConfigurator editor = open("ui", "SSO", endpoint.userFile.toString());
        Button end = button("End session");
        // No token is stored for this file yet, so the session buttons start disabled.
        assertFalse(end.isEnabled());
        // An SSO test stores the token, which enables Refresh and End session afterwards.
        click("Test connection", 1, "stub-client");
        editor.loadSettings(cloud);
        click("Refresh session", 1, "Cloud session has been refreshed: new token expires");
        // Away from SSO the buttons go off even though the token is still stored; back on SSO, End
        // session can run again.
        choose(0, "Service Account Key");
        assertFalse(end.isEnabled());
        choose(0, "SSO");
        // Two dialogs: the confirmation, answered with its default, then the result.
        click("End session", 2, "Cloud session was terminated");
        assertFalse(end.isEnabled());
    }

    @Test
    void cloudEditorTestsAndEndsSessions() {
        // The cloud kind runs the same three actions through its own editor, from a disabled End
        // session back to disabled.
        open("cloud", "SSO", endpoint.userFile.toString());
        assertFalse(button("End session").isEnabled());
        click("Test connection", 1, "stub-client");
        click("Refresh session", 1, "new token expires");
        click("End session", 2, "Cloud session was terminated");
        assertFalse(button("End session").isEnabled());
    }

    @Test
    void serviceAccountEditorOffersStaticCredentialsOnly() {
        // The account kind offers static credentials only, so its type combo has a single entry.
        GCPCloudServiceAccount account = new GCPCloudServiceAccount();
        account.getCredentials().setCredentialsFile("key.json");
        IObjectPropertyConfigurator editor = ExampleHost.open(shell, "account", account);
        assertEquals(1, find(shell, Combo.class).get(0).getItemCount());
        assertEquals("key.json", text(0).getText());
        text(0).setText("");
        assertFalse(editor.isComplete());
        editor.saveSettings(account);
        // Saving writes the only offered type even though none was set before.
        assertEquals("Service Account Key", account.getCredentials().getAuthType());
    }

    /**
     * These fields belong to the secret editor tests.
     */
    final GCPCloudParametersProviderConfiguration parameters = new GCPCloudParametersProviderConfiguration();
    IObjectPropertyConfigurator secretEditor;

    void openSecretEditor(String authType) {
        // A new shell so the widget lookups see only this editor: texts 0 to 2 are the own side's
        // file, project id and project, and text 3 is the cloud side's project.
        shell = new Shell(display);
        parameters.setAuthType(authType);
        secretEditor = ExampleHost.open(shell, "secret", parameters);
    }

    String saveSide(boolean cloudSide) {
        // setSelection sends no event, so this only decides which side saveSettings writes.
        button("Own credentials").setSelection(!cloudSide);
        button("Cloud configuration").setSelection(cloudSide);
        secretEditor.saveSettings(parameters);
        return String.join(" ", parameters.getAuthType(), parameters.getCloudId(), parameters.getProject(), parameters.getCredentials().getCredentialsFile());
    }

    @Test
    void secretEditorSavesTheSelectedSide() {
        // The clouds a and b used below come from this registration.
        ExampleHost.registerClouds(null);
        parameters.setCloudId("b");
        parameters.setProject("p");
        // The cloud auth type makes the cloud radio start selected, with the saved cloud b and
        // project p loaded.
        openSecretEditor("Cloud Integration");
        assertTrue(button("Cloud configuration").getSelection() && secretEditor.isComplete());
        assertEquals("b p", find(shell, Combo.class).get(1).getText() + " " + text(3).getText());
        text(0).setText("key.json");
        text(2).setText("q");
        // Worked save: the own side's type falls back to its first entry, service account, since
        // the credentials held none; cloud id b is left from before, and project q and the file
        // come from the form.
        assertEquals("Service Account Key b q key.json", saveSide(false));

        // Reopening with the service account type selects the own side.
        openSecretEditor(parameters.getAuthType());
        assertTrue(button("Own credentials").getSelection());
        // The own side is incomplete without a file.
        text(0).setText("");
        assertFalse(secretEditor.isComplete());
        choose(1, "a");
        // Saving the cloud side writes cloud a and the cloud type but leaves the credentials file
        // from the earlier save.
        assertEquals("Cloud Integration a q key.json", saveSide(true));
    }

    @Test
    void secretProjectFollowsTheCloudDefaultUntilTyped() {
        ExampleHost.registerClouds(null);
        openSecretEditor("Cloud Integration");
        // With no saved cloud the first one, a, is selected and its id fills the project.
        assertEquals("a", text(3).getText());
        choose(1, "b");
        assertEquals("b", text(3).getText());
        // Once typed, the project no longer follows the cloud.
        text(3).setText("c");
        choose(1, "a");
        assertEquals("c", text(3).getText());

        // With no cloud registered, the own-credentials side still works
        CloudConfiguration.REGISTRY.clear();
        // With no clouds and no auth type, a file alone makes the editor complete.
        openSecretEditor(null);
        text(0).setText("key.json");
        assertTrue(secretEditor.isComplete());
    }
}
