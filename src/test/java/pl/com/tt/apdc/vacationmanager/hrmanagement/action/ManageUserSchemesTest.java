/*
 * Logs in as hr and builds the dev team through TeamFixture. It then stores one holiday scheme and
 * one workweek scheme straight through ActiveObjects and checks what ManageUserSchemes lists for
 * users, teams and schemes.
 */
package pl.com.tt.apdc.vacationmanager.hrmanagement.action;

import static org.junit.Assert.*;
import static pl.com.tt.apdc.vacationmanager.team.TeamFixture.*;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.jira.host.PluginLoader;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.java.ao.DBParam;

import org.junit.Test;

import pl.com.tt.apdc.vacationmanager.team.model.TeamModel;
import pl.com.tt.apdc.vacationmanager.vacmanuser.model.VacmanUserModel;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.db.entity.HolidaySchemeEntity;
import pl.com.tt.apdc.vacationmanager.workdays.workweek.db.entity.WorkweekSchemeEntity;

public class ManageUserSchemesTest {

    @Test
    public void listsTeamUsersWithTheirTeamsAndAllSchemes() {
        try (PluginLoader plugin = new PluginLoader()) {
            plugin.login("hr");
            TeamModel dev = dev(plugin);
            ActiveObjects ao = plugin.getComponent(ActiveObjects.class);
            // Rows are created with a DBParam on the NAME column, which backs getName, so each
            // scheme is found by the name given here.
            ao.create(HolidaySchemeEntity.class, new DBParam("NAME", "Public holidays"));
            ao.create(WorkweekSchemeEntity.class, new DBParam("NAME", "Mon-Fri"));
            ManageUserSchemes action = plugin.create(ManageUserSchemes.class);

            List<VacmanUserModel> users = action.getVacmanUsers();
            // Exactly employee1 and hr are listed as team users, and each belongs to the dev team
            // alone.
            assertEquals(Set.of("employee1", "hr"),
                    users.stream().map(user -> user.getUser().getName()).collect(Collectors.toSet()));
            for (VacmanUserModel user : users) {
                assertEquals(List.of(dev), action.getTeamsForVacmanUser(user));
            }
            assertEquals("Public holidays", action.getHolidaySchemes().iterator().next().getName());
            assertEquals("Mon-Fri", action.getWorkweekSchemes().iterator().next().getName());
        }
    }
}
