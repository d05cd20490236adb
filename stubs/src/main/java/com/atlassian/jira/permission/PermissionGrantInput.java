// Stand-in for JIRA: one grant of a project permission to a holder, kept in memory. Not the real API.
package com.atlassian.jira.permission;

public class PermissionGrantInput {
    private final PermissionHolderType holderType;
    private final String parameter;
    private final ProjectPermissionKey permission;

    /** parameter: the user name for USER, the group name for GROUP, else usually null. */
    public PermissionGrantInput(PermissionHolderType holderType, String parameter, ProjectPermissionKey permission) {
        this.holderType = holderType;
        this.parameter = parameter;
        this.permission = permission;
    }

    public PermissionHolderType getHolderType() {
        return holderType;
    }

    public String getParameter() {
        return parameter;
    }

    public ProjectPermissionKey getPermission() {
        return permission;
    }
}
