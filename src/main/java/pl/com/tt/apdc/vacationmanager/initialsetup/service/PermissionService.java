package pl.com.tt.apdc.vacationmanager.initialsetup.service;

import com.atlassian.jira.permission.JiraPermissionHolderType;
import com.atlassian.jira.permission.PermissionGrantInput;
import com.atlassian.jira.permission.PermissionHolderType;
import com.atlassian.jira.permission.PermissionScheme;
import com.atlassian.jira.permission.PermissionSchemeManager;
import com.atlassian.jira.permission.ProjectPermissionKey;
import com.atlassian.jira.project.Project;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Builds permission grants and permission schemes and assigns them to projects.
 */
@Component
public class PermissionService {

    private final PermissionSchemeManager permissionSchemeManager;

    @Autowired
    public PermissionService(@ComponentImport PermissionSchemeManager permissionSchemeManager) {
        this.permissionSchemeManager = permissionSchemeManager;
    }

    /**
     * A grant to a holder that needs no parameter (a custom holder type carries its own).
     */
    public PermissionGrantInput createPermissionGrantInput(PermissionHolderType holderType, ProjectPermissionKey permission) {
        return new PermissionGrantInput(holderType, null, permission);
    }

    /**
     * A grant to a role-based holder such as the reporter or the assignee.
     */
    public PermissionGrantInput createPermissionGrantInput(JiraPermissionHolderType holderType, ProjectPermissionKey permission) {
        return new PermissionGrantInput(holderType, null, permission);
    }

    /**
     * A grant to a holder with a parameter: the user name for USER, the group name for GROUP.
     */
    public PermissionGrantInput createPermissionGrantInput(JiraPermissionHolderType holderType, String parameter, ProjectPermissionKey permission) {
        return new PermissionGrantInput(holderType, parameter, permission);
    }

    public PermissionScheme createPermissionScheme(String name, String description, List<PermissionGrantInput> grants) {
        return permissionSchemeManager.createPermissionScheme(name, description, grants);
    }

    /**
     * Replaces the project's permission scheme.
     */
    public void assignPermissionSchemeToProject(Project project, Long schemeId) {
        permissionSchemeManager.addSchemeToProject(project, schemeId);
    }
}
