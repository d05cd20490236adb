/*
 * Reports whether the plugin may be used, based on the license held by the plugin license manager.
 */
package pl.com.tt.apdc.vacationmanager.core.service;

import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.upm.api.util.Option;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LicenseService {

    private final PluginLicenseManager licenseManager;

    @Autowired
    public LicenseService(@ComponentImport PluginLicenseManager licenseManager) {
        this.licenseManager = licenseManager;
    }

    public boolean isLicenseValid() {
        Option<PluginLicense> licenseOption = licenseManager.getLicense();
        // An absent license returns false. An evaluation license is accepted only while it is
        // valid, and any other license is accepted without checking its validity.
        if (licenseOption.isDefined()) {
            PluginLicense pluginLicense = licenseOption.get();
            if (pluginLicense.isEvaluation()) {
                return pluginLicense.isValid();
            } else {
                return true;
            }
        }
        return false;
    }
}
