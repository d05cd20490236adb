// Stand-in for JIRA: the kind of holder a permission is granted to. Not the real API.
package com.atlassian.jira.permission;

/** An interface only because the enum JiraPermissionHolderType is one of its kinds. */
public interface PermissionHolderType {
    String getKey();
}
