// Stand-in for JIRA: who is signed in on the current thread. Not the real API.
package com.atlassian.jira.security;

import com.atlassian.jira.user.ApplicationUser;

import org.springframework.stereotype.Component;

@Component
public class JiraAuthenticationContext {
    private final ThreadLocal<ApplicationUser> loggedInUser = new ThreadLocal<>();

    public JiraAuthenticationContext() {
    }

    public ApplicationUser getLoggedInUser() {
        return loggedInUser.get();
    }

    /** null signs the current thread out. */
    public void setLoggedInUser(ApplicationUser user) {
        if (user == null) {
            loggedInUser.remove();
        } else {
            loggedInUser.set(user);
        }
    }
}
