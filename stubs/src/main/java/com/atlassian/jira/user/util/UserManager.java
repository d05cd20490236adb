// Stand-in for JIRA: the users, kept in memory and seeded from stand-in-users.txt. Not the real API.
package com.atlassian.jira.user.util;

import com.atlassian.jira.user.ApplicationUser;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import org.springframework.stereotype.Component;

@Component
public class UserManager {
    /** By key; the key is the user name in lower case. */
    private final Map<String, ApplicationUser> users = new LinkedHashMap<>();

    public UserManager() {
        for (String[] row : StandInUserFile.read()) {
            users.put(row[1].toLowerCase(), new ApplicationUser(Long.valueOf(row[0]), row[1].toLowerCase(), row[1]));
        }
    }

    /** Case-insensitive, as user names are. */
    public synchronized ApplicationUser getUserByName(String userName) {
        return userName == null ? null : users.get(userName.toLowerCase());
    }

    public synchronized ApplicationUser getUserByKey(String userKey) {
        return userKey == null ? null : users.get(userKey);
    }

    public synchronized Optional<ApplicationUser> getUserById(Long id) {
        return users.values().stream().filter(u -> u.getId().equals(id)).findFirst();
    }

}
