/*
 * Holds localized UI strings for the GCP cloud screens; the static block binds each public static
 * String field to the key of the same name in the bundle named by BUNDLE_NAME.
 */
package com.renritor.cloud.gcp.ui.internal;

import org.eclipse.osgi.util.NLS;

public class GcpCloudUIMessages extends NLS {
    private static final String BUNDLE_NAME = "com.renritor.cloud.gcp.ui.internal.GCPCloudUIMessages";

    public static String gcp_configurator_tab_item_authentication;
    public static String gcp_configurator_dialog_button_test_connection;
    public static String gcp_configurator_dialog_button_refresh_session;
    public static String gcp_configurator_dialog_button_end_session;
    public static String gcp_configurator_message_box_title_success;

    static {
        NLS.initializeMessages(BUNDLE_NAME, GcpCloudUIMessages.class);
    }

    /**
     * Only the static fields are used, so no instances are made.
     */
    private GcpCloudUIMessages() {
    }
}
