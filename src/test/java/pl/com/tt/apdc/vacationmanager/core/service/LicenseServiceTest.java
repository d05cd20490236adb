/*
 * A fresh PluginLoader has no licence installed, so LicenseService must report the licence as
 * invalid.
 */
package pl.com.tt.apdc.vacationmanager.core.service;

import static org.junit.Assert.assertFalse;

import com.atlassian.jira.host.PluginLoader;

import org.junit.Test;

public class LicenseServiceTest {

    @Test
    public void noLicenceInstalledIsInvalid() {
        try (PluginLoader plugin = new PluginLoader()) {
            assertFalse(plugin.getComponent(LicenseService.class).isLicenseValid());
        }
    }
}
