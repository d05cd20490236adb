/*
 * Creates issue types and issue type schemes, where a scheme is a field config scheme holding
 * issue type ids, and keeps the projects' issue type lists in step with their scheme.
 * assignIssueTypeSchemeToProject and addIssueTypeToScheme both change the scheme's own collections
 * first and then call updateProjects. updateProjects resolves every id in the scheme back to an
 * IssueType and sets that whole list on each project associated with the scheme, so the change to
 * the scheme has to come before that call.
 */
package pl.com.tt.apdc.vacationmanager.initialsetup.service;

import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.issue.fields.config.FieldConfigScheme;
import com.atlassian.jira.issue.fields.config.manager.FieldConfigSchemeManager;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.project.Project;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Creates issue types and issue type schemes and assigns the schemes to projects.
 */
@Component
public class IssueTypesService {

    private final IssueTypeManager issueTypeManager;
    private final FieldConfigSchemeManager fieldConfigSchemeManager;

    @Autowired
    public IssueTypesService(@ComponentImport IssueTypeManager issueTypeManager, @ComponentImport FieldConfigSchemeManager fieldConfigSchemeManager) {
        this.issueTypeManager = issueTypeManager;
        this.fieldConfigSchemeManager = fieldConfigSchemeManager;
    }

    public IssueType createNewIssueType(String name, String description, Long avatarId) {
        return issueTypeManager.createIssueType(name, description, avatarId);
    }

    public FieldConfigScheme createIssueTypeScheme(String name, String description, List<String> issueTypeIds) {
        // The ids are appended to the new scheme's id collection; nothing checks that they name
        // existing issue types.
        FieldConfigScheme scheme = fieldConfigSchemeManager.createFieldConfigScheme(name, description);
        scheme.getIssueTypeIds().addAll(issueTypeIds);
        return scheme;
    }

    /**
     * The project takes the scheme's issue types.
     */
    public void assignIssueTypeSchemeToProject(Project project, FieldConfigScheme scheme) {
        // The project is added to the associated projects first, so that updateProjects includes
        // it.
        scheme.getAssociatedProjectObjects().add(project);
        updateProjects(scheme);
    }

    /**
     * Adds the issue type to the scheme and so to the projects that use it.
     */
    public void addIssueTypeToScheme(FieldConfigScheme scheme, IssueType issueType) {
        // Once the id is added, each associated project is given the scheme's full list, not just
        // the new type.
        scheme.getIssueTypeIds().add(issueType.getId());
        updateProjects(scheme);
    }

    private void updateProjects(FieldConfigScheme scheme) {
        // The ids are looked up in the scheme's own order, and setIssueTypes hands each project
        // the complete list. For example, a scheme holding [A, B] that gains C gives each of its
        // projects [A, B, C].
        List<IssueType> issueTypes = scheme.getIssueTypeIds().stream().map(issueTypeManager::getIssueType).collect(Collectors.toList());
        scheme.getAssociatedProjectObjects().forEach(project -> project.setIssueTypes(issueTypes));
    }
}
