// Stand-in for JIRA: user filters of user picker fields (nothing kept yet: no caller uses it so far). Not the real API.
package com.atlassian.jira.user;

import org.springframework.stereotype.Component;

@Component
public class UserFilterManager {
    public UserFilterManager() {
    }
}
