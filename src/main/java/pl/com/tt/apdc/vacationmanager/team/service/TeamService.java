/*
 * Answers read-only team questions by combining direct user members with the users of member
 * groups, which it expands through Jira's GroupManager. Lookups start from TeamDAO or from the two
 * member services. Results are merged in maps keyed by user name or have duplicates removed with
 * distinct(). getSupervisorsForUser chains getAllTeamsForUser and getApplicationUsersForTeam, and
 * isUserHasTeamRole makes the same two-source check but stops at the first match.
 */
package pl.com.tt.apdc.vacationmanager.team.service;

import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsDevService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.team.db.dao.TeamDAO;
import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;
import pl.com.tt.apdc.vacationmanager.team.model.TeamMemberModel;
import pl.com.tt.apdc.vacationmanager.team.model.TeamModel;
import pl.com.tt.apdc.vacationmanager.team.model.bean.TeamMemberBean;

/**
 * usuga do odczytywania / listowania drużyn
 */
@ExportAsDevService
@Named
public class TeamService {
    private final TeamDAO teamDAO;
    private final GroupManager groupManager;
    private final TeamMemberUserService teamMemberUserService;
    private final TeamMemberGroupService teamMemberGroupService;

    @Inject
    public TeamService(
            TeamDAO teamDAO,
            @ComponentImport GroupManager groupManager,
            TeamMemberUserService teamMemberUserService,
            TeamMemberGroupService teamMemberGroupService) {
        this.teamDAO = teamDAO;
        this.groupManager = groupManager;
        this.teamMemberUserService = teamMemberUserService;
        this.teamMemberGroupService = teamMemberGroupService;
    }

    public List<TeamModel> getAll() {
        return teamDAO.getAll().stream()
                .map((entity) -> TeamModel.builder(entity).build())
                .collect(Collectors.toList());
    }

    /**
     * Returns an empty Optional when no row has this id.
     */
    public Optional<TeamModel> getById(Integer id) {
        return Optional.ofNullable(teamDAO.getById(id))
                .map((entity) -> TeamModel.builder(entity)
                        .build());
    }

    /**
     * Loads every team and compares names after trimming and ignoring case, so "Dev " and "dev"
     * count as the same name; name must not be null because trim() is called on it.
     */
    public boolean isAlreadyExistsWithName(String name) {
        return teamDAO.getAll()
                .stream()
                .anyMatch(team -> team.getName().trim().compareToIgnoreCase(name.trim()) == 0);
    }

    /**
     * Zbiera wszystkich uzytkownikow drużyny z podaną rolą (lacznie z tymi, którzy sa w grupach)
     * @param team team
     * @param role rola
     * @return uzytkownicy z podaną rolą
     */
    public Collection<ApplicationUser> getApplicationUsersForTeam(TeamModel team, TeamRole role){
        // Keyed by user name, so a user who is a direct member and also in a member group, or in
        // two groups, is returned once.
        Map<String, ApplicationUser> users = new HashMap<>();

        // The team is read again by id and an empty collection is returned if it is gone; the
        // member queries below use the id of the passed model.
        getById(team.getId()).ifPresent(
                model -> {
                    teamMemberUserService.getByTeam(team, role)
                            .forEach(memberUser -> {
                                users.put(memberUser.getUser().getName(), memberUser.getUser());
                            });

                    // Groups are expanded when this runs, so changes to group membership show up
                    // without any change to team rows.
                    teamMemberGroupService.getByTeam(team, role)
                            .forEach(memberGroup -> {
                                groupManager.getUsersInGroup(memberGroup.getGroup()).stream()
                                        .forEach(user -> {
                                                    users.put(user.getName(), user);
                                            }
                                        );
                            });
                }
        );


        // The values view is backed by the local map and has no defined order.
        return users.values();
    }

    public Collection<TeamMemberModel> getTeamMembersForTeam(TeamModel team){
        // Maps each user name to one bean that collects every way the user belongs to the team:
        // direct roles through putAddedManually and group roles through putGroup.
        Map<String, TeamMemberBean> users = new HashMap<>();

        TeamModel teamModel = getById(team.getId()).orElse(null);

        // A missing team gives an empty list built from the still-empty map.
        if (teamModel == null)
            return users.entrySet().stream()
                    .map((entry) -> TeamMemberModel.builder(entry.getValue()).build())
                    .collect(Collectors.toList());

        // All roles are read here, so a user with both a USER and a SUPERVISOR row gets one bean
        // with both roles recorded.
        teamMemberUserService.getByTeam(team)
                .forEach(memberUser -> {
                    TeamMemberBean teamMember = users.get(memberUser.getUser().getName());
                    if (teamMember == null) {
                        teamMember = new TeamMemberBean();
                        teamMember.setUser(memberUser.getUser());
                        teamMember.setTeam(teamModel);

                        users.put(memberUser.getUser().getName(), teamMember);
                    }
                    // Runs for every row, even when the bean already existed, so roles from
                    // several rows add up on one bean.
                    teamMember.putAddedManually(memberUser.getRole());
                });

        teamMemberGroupService.getByTeam(team)
                .forEach(memberGroup -> {
                    groupManager.getUsersInGroup(memberGroup.getGroup())
                            .forEach(userInGroup -> {
                                TeamMemberBean teamMember = users.get(userInGroup.getName());
                                if (teamMember == null) {
                                    teamMember = new TeamMemberBean();
                                    teamMember.setUser(userInGroup);
                                    teamMember.setTeam(teamModel);

                                    users.put(userInGroup.getName(), teamMember);
                                }
                                // A user reached through several groups, or also added directly,
                                // keeps one bean and gets each group with its role put on it.
                                teamMember.putGroup(memberGroup.getRole(), memberGroup.getGroup());
                            });
                });

        return users.entrySet().stream()
                .map((entry) -> TeamMemberModel.builder(entry.getValue()).build())
                .collect(Collectors.toList());
    }

    /**
     * Example: a user directly in team A and in a group attached to teams A and B gives [A, A, B]
     * before distinct() and [A, B] after; distinct() relies on TeamModel equality.
     */
    public Collection<TeamModel> getAllTeamsForUser(ApplicationUser user, TeamRole role){
        List<TeamModel> teams = teamMemberUserService.getTeamsForUser(role, user);

        // teams is extended in place with the teams of each group the user belongs to.
        groupManager.getGroupsForUser(user)
                .forEach(userGroup ->
                        teams.addAll(teamMemberGroupService.getTeamsForGroup(role, userGroup)));

        return teams.stream()
                .distinct()
                .collect(Collectors.toList());
    }

    public Collection<ApplicationUser> getSupervisorsForUser(ApplicationUser user) {
        // Duplicates are not removed, so a supervisor of two of the user's teams appears twice.
        List<ApplicationUser> users = new LinkedList<>();

        // Only teams where the user holds the USER role count, whether directly or through a
        // group.
        getAllTeamsForUser(user, TeamRole.USER)
                .forEach(team -> {
                    users.addAll(getApplicationUsersForTeam(team, TeamRole.SUPERVISOR));
                });

        return users;
    }

    public boolean isUserHasTeamRole(ApplicationUser user, TeamRole role) {
        // Direct membership is checked first. Group lookups run only when it finds nothing, with
        // one DAO query per group of the user until one matches.
        if (teamMemberUserService.getTeamsForUser(role, user).size() > 0)
            return true;

        Collection<Group> groups = groupManager.getGroupsForUser(user);
        for (Group group : groups) {
            if (teamMemberGroupService.getTeamsForGroup(role, group).size() > 0)
                return true;
        }

        return false;
    }

    public Collection<ApplicationUser> getAllUsersWithRole(TeamRole role) {
        // All user rows are loaded and filtered by role in memory.
        Collection<ApplicationUser> users = teamMemberUserService.getAll().stream()
                .filter(teamMemberUser -> teamMemberUser.getRole() == role)
                .map(teamMemberUser -> teamMemberUser.getUser())
                .collect(Collectors.toList());

        teamMemberGroupService.getAll().stream()
                .filter(teamMemberGroup -> teamMemberGroup.getRole() == role)
                .forEach(teamMemberGroup ->
                        users.addAll(groupManager.getUsersInGroup(teamMemberGroup.getGroup())));

        // distinct() drops users found both directly and through groups, or through several
        // groups, relying on ApplicationUser equality.
        return users.stream().distinct().collect(Collectors.toList());
    }
}
