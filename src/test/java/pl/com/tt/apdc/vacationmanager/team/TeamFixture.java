/*
 * Builds teams for tests through a PluginLoader's components. create stores a team that has only a
 * name, and dev builds on it by putting two users and the vacation-hr group in the USER role and
 * one user in the SUPERVISOR role. user and hrGroup look up existing users and the group by name,
 * so they need a loader whose host already knows those names.
 */
package pl.com.tt.apdc.vacationmanager.team;

import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.host.PluginLoader;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;

import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;
import pl.com.tt.apdc.vacationmanager.team.model.TeamModel;
import pl.com.tt.apdc.vacationmanager.team.model.bean.TeamBean;
import pl.com.tt.apdc.vacationmanager.team.service.TeamManagerService;

/**
 * Team "Dev": users employee1 and hr (hr also through group vacation-hr), supervisor "supervisor".
 */
public final class TeamFixture {

    /**
     * Returns the model that TeamManagerService.create gives back for a bean whose only field set
     * is the name.
     */
    public static TeamModel create(PluginLoader plugin, String name) {
        TeamBean bean = new TeamBean();
        bean.setName(name);
        return plugin.getComponent(TeamManagerService.class).create(bean);
    }

    /**
     * The team is stored before any member is added, because each add call takes the TeamModel
     * that create returned.
     */
    public static TeamModel dev(PluginLoader plugin) {
        TeamManagerService manager = plugin.getComponent(TeamManagerService.class);
        TeamModel team = create(plugin, "Dev");
        manager.addUserToTeam(team, TeamRole.USER, user(plugin, "employee1"));
        manager.addUserToTeam(team, TeamRole.USER, user(plugin, "hr"));
        // hr is added directly and also through vacation-hr, so other tests can see one member who
        // came in both ways.
        manager.addGroupToTeam(team, TeamRole.USER, hrGroup(plugin));
        manager.addUserToTeam(team, TeamRole.SUPERVISOR, user(plugin, "supervisor"));
        return team;
    }

    public static ApplicationUser user(PluginLoader plugin, String name) {
        return plugin.getComponent(UserManager.class).getUserByName(name);
    }

    public static Group hrGroup(PluginLoader plugin) {
        return plugin.getComponent(GroupManager.class).getGroup("vacation-hr");
    }
}
