package com.renritor.cloud.gcp.ui.internal;

import org.eclipse.osgi.util.NLS;

public class GcpCloudUIMessages extends NLS {
    private static final String BUNDLE_NAME = "com.renritor.cloud.gcp.ui.internal.GCPCloudUIMessages";

    static {
        // Fills this class's static message fields from the bundle when the class loads.
        NLS.initializeMessages(BUNDLE_NAME, GcpCloudUIMessages.class);
    }

    /**
     * Never instantiated.
     */
    private GcpCloudUIMessages() {
    }
}
