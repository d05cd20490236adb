// Stand-in for the plug-in system's Plugin: only its key. Not the real API.
package com.atlassian.plugin;

public class Plugin {
    private final String key;

    public Plugin(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
