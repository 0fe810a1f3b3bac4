package com.talsano.surveys.infrastructure.environment;

import android.content.Context;

import com.talsano.surveys.helpers.ManifestMetaData;

/**
 * The workspace key comes from the manifest meta-data "com.talsano.surveys.workspaceKey".
 */
public class WorkspaceKeyProvider {
    private static final String WORKSPACE_KEY = "com.talsano.surveys.workspaceKey";

    private final Context context;

    public WorkspaceKeyProvider(Context context) {
        this.context = context;
    }

    /**
     * Throws when the manifest holds no key, since no endpoint can be built without it.
     */
    public String getWorkspaceKey() {
        // Read from the manifest on every call; nothing is cached here.
        String workspaceKey = ManifestMetaData.obtainOrNull(WORKSPACE_KEY, context);
        if (workspaceKey == null) {
            // Fails loudly rather than returning null, so a missing key shows up at the first
            // call.
            throw new IllegalStateException("Missing meta-data " + WORKSPACE_KEY + " in AndroidManifest.xml");
        }
        return workspaceKey;
    }
}
