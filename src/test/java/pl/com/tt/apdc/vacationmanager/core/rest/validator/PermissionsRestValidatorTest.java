/*
 * Stores a configuration with only the HR group mapped to "vacation-hr" and checks group-based
 * access. PermissionsRestValidator passes a user in any one of the listed groups and refuses the
 * rest with a 401 error of type 1. UserManagementService takes HR membership from the configured
 * group and ADMIN membership from the Jira administrators.
 */
package pl.com.tt.apdc.vacationmanager.core.rest.validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.atlassian.jira.host.PluginLoader;
import com.atlassian.jira.user.util.UserManager;

import java.util.Collections;

import javax.ws.rs.WebApplicationException;

import org.junit.Test;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.configuration.model.bean.ConfigurationBean;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationManagerService;
import pl.com.tt.apdc.vacationmanager.core.rest.bean.ErrorContainerBean;
import pl.com.tt.apdc.vacationmanager.hrmanagement.service.UserManagementService;

public class PermissionsRestValidatorTest {

    @Test
    public void passesAMemberOfOneOfTheGroupsAndRefusesAnyoneElse() {
        try (PluginLoader plugin = new PluginLoader()) {
            ConfigurationBean bean = new ConfigurationBean();
            bean.setGroups(Collections.singletonMap(VmGroup.HR, "vacation-hr"));
            plugin.getComponent(ConfigurationManagerService.class).put(bean);
            PermissionsRestValidator validator = plugin.getComponent(PermissionsRestValidator.class);

            plugin.login("hr");
            // hr passes because membership in any one listed group is enough.
            validator.validatePermissions(VmGroup.ADMIN, VmGroup.HR);
            plugin.login("employee1");
            // With no groups listed, employee1 passes as well.
            validator.validatePermissions();
            try {
                validator.validatePermissions(VmGroup.ADMIN, VmGroup.HR);
                fail();
            } catch (WebApplicationException e) {
                assertEquals(401, e.getResponse().getStatus());
                // A permission refusal uses error type 1, distinct from the licence error type 0.
                assertEquals(Integer.valueOf(1), ((ErrorContainerBean) e.getResponse().getEntity()).getErrors().get(0).getType());
            }
        }
    }

    @Test
    public void hrIsTheConfiguredGroupAndAdminTheJiraAdministrators() {
        try (PluginLoader plugin = new PluginLoader()) {
            UserManagementService users = plugin.getComponent(UserManagementService.class);
            UserManager userManager = plugin.getComponent(UserManager.class);
            // With no HR group configured yet, even the hr user is not counted in HR.
            assertFalse(users.isUserInGroup(userManager.getUserByName("hr"), VmGroup.HR));

            ConfigurationBean bean = new ConfigurationBean();
            bean.setGroups(Collections.singletonMap(VmGroup.HR, "vacation-hr"));
            plugin.getComponent(ConfigurationManagerService.class).put(bean);
            assertTrue(users.isUserInGroup(userManager.getUserByName("hr"), VmGroup.HR));
            assertFalse(users.isUserInGroup(userManager.getUserByName("admin"), VmGroup.HR));
            // ADMIN is never stored in the bean, yet admin counts as ADMIN and hr doesn't, so
            // ADMIN membership comes from Jira's administrators.
            assertTrue(users.isUserInGroup(userManager.getUserByName("admin"), VmGroup.ADMIN));
            assertFalse(users.isUserInGroup(userManager.getUserByName("hr"), VmGroup.ADMIN));
        }
    }
}
