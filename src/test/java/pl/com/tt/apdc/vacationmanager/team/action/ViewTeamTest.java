/*
 * Tests the ViewTeam action in a fresh PluginLoader. One test stores an HR group setting and the
 * Dev team, then checks what the action reads back by role name, and expects execute to stop at
 * the licence check. The other test expects "error" for a team id that was never stored.
 */
package pl.com.tt.apdc.vacationmanager.team.action;

import static org.junit.Assert.*;
import static pl.com.tt.apdc.vacationmanager.team.TeamFixture.*;

import com.atlassian.jira.host.PluginLoader;

import org.junit.Test;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.configuration.model.bean.ConfigurationBean;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationManagerService;
import pl.com.tt.apdc.vacationmanager.team.model.TeamMemberModel;

public class ViewTeamTest {

    @Test
    public void showsStoredTeamByRoleBehindTheLicence() throws Exception {
        try (PluginLoader plugin = new PluginLoader()) {
            plugin.login("hr");
            ConfigurationBean config = new ConfigurationBean();
            config.getGroups().put(VmGroup.HR, "vacation-hr");
            plugin.getComponent(ConfigurationManagerService.class).put(config);
            ViewTeam action = plugin.create(ViewTeam.class);
            action.setTeamId(dev(plugin).getId());

            assertEquals("Dev", action.getTeam().getName());
            // The group in the USER role comes back by its stored name when asked for by the
            // role's name as a string.
            assertEquals("vacation-hr", action.getGroups("USER").get(0).getName());
            TeamMemberModel hr = action.getUsers("USER").stream()
                    .filter(member -> member.getUser().getName().equals("hr")).findFirst().get();
            // hr is both a direct member and a member through vacation-hr, and its USER role still
            // reports that it was added manually.
            assertTrue(action.getRoleGroupsForTeamMember(hr, "USER").isAddedManually());
            assertEquals(hr.getUser(), action.getVacmanUser(hr.getUser()).getUser());
            // The getters above answer even though execute returns "invalid-license" for this
            // loader.
            assertEquals("invalid-license", action.execute());
        }
    }

    @Test
    public void unknownTeamIdIsError() throws Exception {
        try (PluginLoader plugin = new PluginLoader()) {
            plugin.login("hr");
            ViewTeam action = plugin.create(ViewTeam.class);
            // 404 is an id that the fresh loader has stored no team under.
            action.setTeamId(404);
            assertEquals("error", action.execute());
        }
    }
}
