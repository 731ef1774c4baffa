/*
 * Shared singleton factory that wraps a configuration in a new GCPCloud; those instances share
 * sessions through GCPCloud's static map.
 */
package com.renritor.cloud.gcp;

public class GCPCloudProvider {
    private static final GCPCloudProvider instance = new GCPCloudProvider();

    public static GCPCloudProvider getInstance() {
        return instance;
    }

    public GCPCloud createCloudInstance(GCPCloudConfiguration configuration) {
        return new GCPCloud(configuration);
    }
}
