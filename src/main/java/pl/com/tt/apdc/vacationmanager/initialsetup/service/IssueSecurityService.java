/*
 * Builds an issue security scheme from a definition and moves a project onto it. createFromBuilder
 * creates the scheme first, then each level under that scheme's id, marks a level as default when
 * the definition flags it, and adds one scheme entity per role of the level.
 * assignSecuritySchemeToProject sets the scheme on the project and then rewrites the security
 * level ids of that project's issues through a caller-supplied map of old to new level ids. The
 * two managers are also handed out through getters.
 */
package pl.com.tt.apdc.vacationmanager.initialsetup.service;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.security.IssueSecurityLevel;
import com.atlassian.jira.issue.security.IssueSecurityLevelManager;
import com.atlassian.jira.issue.security.IssueSecuritySchemeManager;
import com.atlassian.jira.permission.JiraPermissionHolderType;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.scheme.Scheme;
import com.atlassian.jira.scheme.SchemeEntity;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.ArrayList;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.initialsetup.service.definitions.IssueSecurityDefinition;

/**
 * Builds issue security schemes and moves projects onto them.
 */
@Component
public class IssueSecurityService {

    private final IssueSecuritySchemeManager issueSecuritySchemeManager;
    private final IssueSecurityLevelManager issueSecurityLevelManager;
    private final IssueManager issueManager;

    @Autowired
    public IssueSecurityService(@ComponentImport IssueSecuritySchemeManager issueSecuritySchemeManager,
                                @ComponentImport IssueSecurityLevelManager issueSecurityLevelManager, @ComponentImport IssueManager issueManager) {
        this.issueSecuritySchemeManager = issueSecuritySchemeManager;
        this.issueSecurityLevelManager = issueSecurityLevelManager;
        this.issueManager = issueManager;
    }

    /**
     * Creates the scheme with its levels; each role of a level becomes an entity of the scheme
     * (GROUP_HR with the group mapped to VmGroup.HR).
     */
    public Scheme createFromBuilder(IssueSecurityDefinition definition, Map<VmGroup, String> groups) {
        // The scheme is created with an empty entity list because the levels need its id; the
        // entities are appended to scheme.getEntities() in the loop below.
        Scheme scheme = issueSecuritySchemeManager.createScheme(definition.getSchemeName(), definition.getSchemeDescription(), new ArrayList<>());
        for (IssueSecurityDefinition.SecurityLevel levelDefinition : definition.getSecurityLevels()) {
            IssueSecurityLevel level = issueSecurityLevelManager.createIssueSecurityLevel(scheme.getId(), levelDefinition.getName(),
                    levelDefinition.getDescription());
            // Only levels flagged as default reach this call; if none is flagged, no default level
            // is set here.
            if (levelDefinition.isDefaultLevel()) {
                issueSecuritySchemeManager.setDefaultSecurityLevel(scheme.getId(), level.getId());
            }
            for (IssueSecurityDefinition.IssueSecurityRole role : levelDefinition.getRoles()) {
                // GROUP_HR becomes a GROUP entity whose parameter is the group name mapped to
                // VmGroup.HR, or null if the map has no HR entry. USER_REPORTER becomes REPORTER,
                // and any other role falls to ASSIGNEE; both of these carry a null parameter. Each
                // entity is tied to the id of the level just created.
                scheme.getEntities().add(role == IssueSecurityDefinition.IssueSecurityRole.GROUP_HR
                        ? new SchemeEntity(JiraPermissionHolderType.GROUP.getKey(), groups.get(VmGroup.HR), level.getId())
                        : new SchemeEntity((role == IssueSecurityDefinition.IssueSecurityRole.USER_REPORTER
                        ? JiraPermissionHolderType.REPORTER : JiraPermissionHolderType.ASSIGNEE).getKey(), null, level.getId()));
            }
        }
        return scheme;
    }

    /**
     * Moves the project onto the scheme; its issues' levels are changed by the map of old level id
     * to new level id.
     */
    public void assignSecuritySchemeToProject(Project project, Scheme scheme, Map<Long, Long> oldToNewLevelIds) {
        // The scheme is set on the project before any issue is remapped.
        issueSecuritySchemeManager.setSchemeForProject(project, scheme.getId());
        // Every issue is scanned and only those of this project are touched; an issue whose
        // current level id is not a key of the map keeps its level. For example, with the map
        // {10→20}, an issue at level 10 moves to 20, while one at level 11 is left as it is.
        for (Issue issue : issueManager.getAllIssues()) {
            if (project.getId().equals(issue.getProjectId()) && oldToNewLevelIds.containsKey(issue.getSecurityLevelId())) {
                issue.setSecurityLevelId(oldToNewLevelIds.get(issue.getSecurityLevelId()));
            }
        }
    }

    public IssueSecuritySchemeManager getIssueSecuritySchemeManager() {
        return issueSecuritySchemeManager;
    }

    public IssueSecurityLevelManager getIssueSecurityLevelManager() {
        return issueSecurityLevelManager;
    }
}
