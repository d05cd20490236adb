// Stand-in for JIRA: which users a user picker field offers; nothing reads it. Not the real API.
package com.atlassian.jira.user;

public class UserFilter {
}
