// Stand-in for JIRA: keys of global permissions. Not the real API.
package com.atlassian.jira.permission;

public enum GlobalPermissionKey {
    ADMINISTER
}
