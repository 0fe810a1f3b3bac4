// Stand-in for the camera library's com.zalterio.camera.frameprocessor.FrameProcessorPlugin: a
// named frame processor that JS calls by name on each frame. register() makes it known;
// getPlugin() is the library's own look-up when it hands a frame over.
package com.zalterio.camera.frameprocessor;

import androidx.camera.core.ImageProxy;

import java.util.HashMap;
import java.util.Map;

public abstract class FrameProcessorPlugin {
    private static final Map<String, FrameProcessorPlugin> plugins = new HashMap<>();
    private final String name;

    protected FrameProcessorPlugin(String name) {
        this.name = name;
    }

    public abstract Object callback(ImageProxy image, Object[] params);

    public static synchronized void register(FrameProcessorPlugin plugin) {
        plugins.put(plugin.name, plugin);
    }

    public static synchronized FrameProcessorPlugin getPlugin(String name) {
        return plugins.get(name);
    }
}
