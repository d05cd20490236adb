// Stand-in for the plug-in manager's (UPM) PluginLicenseManager. Not the real API.
package com.atlassian.upm.api.license;

import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.upm.api.util.Option;

import org.springframework.stereotype.Component;

/** No licence is ever installed here: getLicense() always answers none. */
@Component
public final class PluginLicenseManager {
    public PluginLicenseManager() {
    }

    public Option<PluginLicense> getLicense() {
        return Option.none();
    }
}
