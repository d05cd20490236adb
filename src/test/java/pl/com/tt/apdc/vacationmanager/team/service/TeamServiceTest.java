/*
 * Reads teams back through TeamService after storing Dev and an Ops team whose only USER member is
 * the vacation-hr group. It checks the users per role, the members with their role groups, the
 * teams per user and the users per role across all teams. names turns users into a set of names,
 * so the assertions do not depend on order or repeats.
 */
package pl.com.tt.apdc.vacationmanager.team.service;

import static org.junit.Assert.*;
import static pl.com.tt.apdc.vacationmanager.team.TeamFixture.*;
import static pl.com.tt.apdc.vacationmanager.team.enums.TeamRole.*;

import com.atlassian.jira.host.PluginLoader;
import com.atlassian.jira.user.ApplicationUser;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;

import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;
import pl.com.tt.apdc.vacationmanager.team.model.TeamMemberModel;
import pl.com.tt.apdc.vacationmanager.team.model.TeamMemberRoleGroupsModel;
import pl.com.tt.apdc.vacationmanager.team.model.TeamModel;

public class TeamServiceTest {

    /**
     * Collecting to a set drops repeated names, so a user reached twice counts once here.
     */
    static Set<String> names(Collection<ApplicationUser> users) {
        return users.stream().map(ApplicationUser::getName).collect(Collectors.toSet());
    }

    @Test
    public void readsUsersMembersAndTeamsDirectAndThroughGroups() {
        try (PluginLoader plugin = new PluginLoader()) {
            plugin.login("admin");
            TeamModel dev = dev(plugin);
            TeamModel ops = create(plugin, "Ops");
            plugin.getComponent(TeamManagerService.class).addGroupToTeam(ops, USER, hrGroup(plugin));
            TeamService teams = plugin.getComponent(TeamService.class);

            Collection<ApplicationUser> users = teams.getApplicationUsersForTeam(dev, USER);
            // Two users come back, so hr, who is both a direct member and in vacation-hr, is not
            // listed twice.
            assertEquals(2, users.size());
            assertEquals(Set.of("employee1", "hr"), names(users));

            Map<String, Map<TeamRole, TeamMemberRoleGroupsModel>> roles = teams.getTeamMembersForTeam(dev).stream()
                    .collect(Collectors.toMap(member -> member.getUser().getName(), TeamMemberModel::getRoles));
            // The supervisor appears among the members even though it holds no USER role.
            assertEquals(Set.of("employee1", "hr", "supervisor"), roles.keySet());
            TeamMemberRoleGroupsModel hr = roles.get("hr").get(USER);
            assertTrue(hr.isAddedManually());
            assertEquals("vacation-hr", hr.getGroups().get(0).getName());
            // The supervisor's role map holds only SUPERVISOR.
            assertEquals(Set.of(SUPERVISOR), roles.get("supervisor").keySet());

            // hr reaches Dev directly and Ops only through vacation-hr, and the teams come back in
            // the order they were created.
            assertEquals(List.of(dev, ops), teams.getAllTeamsForUser(user(plugin, "hr"), USER));
            // Across both teams the USER role gives two distinct users, employee1 and hr.
            assertEquals(2, teams.getAllUsersWithRole(USER).size());
            assertEquals(Set.of("supervisor"), names(teams.getAllUsersWithRole(SUPERVISOR)));
        }
    }
}
