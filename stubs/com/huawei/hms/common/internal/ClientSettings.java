/*
 * Stand-in for HMS Core's com.huawei.hms.common.internal.ClientSettings: what a client tells HMS Core
 * about the app it serves (here its package name).
 */
package com.huawei.hms.common.internal;

public class ClientSettings {
    private final String clientPackageName;

    public ClientSettings(String clientPackageName) {
        this.clientPackageName = clientPackageName;
    }

    public String getClientPackageName() {
        return clientPackageName;
    }
}
