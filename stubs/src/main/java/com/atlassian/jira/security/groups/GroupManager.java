// Stand-in for JIRA: groups and memberships, kept in memory and seeded from stand-in-users.txt. Not the real API.
package com.atlassian.jira.security.groups;

import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.StandInUserFile;
import com.atlassian.jira.user.util.UserManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.stereotype.Component;

@Component
public class GroupManager {
    private final UserManager userManager;
    /** Group name to the keys of its members. */
    private final Map<String, Set<String>> members = new LinkedHashMap<>();

    public GroupManager(UserManager userManager) {
        this.userManager = userManager;
        for (String[] row : StandInUserFile.read()) {
            ApplicationUser user = userManager.getUserByName(row[1]);
            for (String groupName : row[2].split(",")) {
                if (!groupName.trim().isEmpty()) {
                    addUserToGroup(user, createGroup(groupName.trim()));
                }
            }
        }
    }

    public synchronized boolean groupExists(String groupName) {
        return groupName != null && members.containsKey(groupName);
    }

    public synchronized Group getGroup(String groupName) {
        return groupExists(groupName) ? new Group(groupName) : null;
    }

    /** Creates the group when missing; returns it either way. */
    public synchronized Group createGroup(String groupName) {
        members.computeIfAbsent(groupName, name -> new LinkedHashSet<>());
        return new Group(groupName);
    }

    public synchronized void addUserToGroup(ApplicationUser user, Group group) {
        createGroup(group.getName());
        members.get(group.getName()).add(user.getKey());
    }

    public synchronized Collection<Group> getGroupsForUser(ApplicationUser user) {
        List<Group> groups = new ArrayList<>();
        if (user != null) {
            members.forEach((name, keys) -> {
                if (keys.contains(user.getKey())) {
                    groups.add(new Group(name));
                }
            });
        }
        return groups;
    }

    public synchronized Collection<ApplicationUser> getUsersInGroup(Group group) {
        List<ApplicationUser> users = new ArrayList<>();
        if (group != null && members.containsKey(group.getName())) {
            for (String key : members.get(group.getName())) {
                ApplicationUser user = userManager.getUserByKey(key);
                if (user != null) {
                    users.add(user);
                }
            }
        }
        return users;
    }

    public synchronized boolean isUserInGroup(ApplicationUser user, Group group) {
        return user != null && group != null && members.containsKey(group.getName())
                && members.get(group.getName()).contains(user.getKey());
    }
}
