package com.renritor.cloud;

import java.util.*;
import java.util.stream.Collectors;

public abstract class CloudConfiguration {
    // The registry of configured clouds: the host adds to it, editors look them up by class
    public static final List<CloudConfiguration> REGISTRY = new ArrayList<>();

    private String cloudId;

    public static <T extends CloudConfiguration> List<T> getConfigurations(Class<T> type) {
        return REGISTRY.stream().filter(type::isInstance).map(type::cast).collect(Collectors.toList());
    }

    public String getCloudId() {
        return cloudId;
    }

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }
}
