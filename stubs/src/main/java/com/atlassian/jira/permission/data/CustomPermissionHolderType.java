// Stand-in for JIRA: a permission holder type given by its key. Not the real API.
package com.atlassian.jira.permission.data;

import com.atlassian.jira.permission.PermissionHolderType;

import java.util.Objects;

public final class CustomPermissionHolderType implements PermissionHolderType {
    private final String key;
    private final String parameter;

    private CustomPermissionHolderType(String key, String parameter) {
        this.key = key;
        this.parameter = parameter;
    }

    public static CustomPermissionHolderType permissionHolderType(String key, String parameter) {
        return new CustomPermissionHolderType(key, parameter);
    }

    @Override
    public String getKey() {
        return key;
    }

    public String getParameter() {
        return parameter;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CustomPermissionHolderType && Objects.equals(key, ((CustomPermissionHolderType) o).key)
                && Objects.equals(parameter, ((CustomPermissionHolderType) o).parameter);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, parameter);
    }
}
