// Stand-in for the plug-in manager's (UPM) PluginLicense. Not the real API.
package com.atlassian.upm.api.license.entity;

/** The stand-in never has a licence installed, so no instance of this class can be made. */
public final class PluginLicense {
    private PluginLicense() {
    }

    public boolean isEvaluation() {
        return false;
    }

    public boolean isValid() {
        return false;
    }
}
