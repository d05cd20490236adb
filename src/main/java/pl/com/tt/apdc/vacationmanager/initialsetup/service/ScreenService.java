package pl.com.tt.apdc.vacationmanager.initialsetup.service;

import com.atlassian.jira.issue.fields.screen.FieldScreenScheme;
import com.atlassian.jira.issue.fields.screen.issuetype.IssueTypeScreenScheme;
import com.atlassian.jira.issue.fields.screen.issuetype.IssueTypeScreenSchemeManager;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.project.Project;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Assigns issue type screen schemes to projects and screen schemes to issue types.
 */
@Component
public class ScreenService {

    private final IssueTypeScreenSchemeManager issueTypeScreenSchemeManager;

    @Autowired
    public ScreenService(@ComponentImport IssueTypeScreenSchemeManager issueTypeScreenSchemeManager) {
        this.issueTypeScreenSchemeManager = issueTypeScreenSchemeManager;
    }

    /**
     * Replaces the project's issue type screen scheme.
     */
    public void assignSchemeToProject(Project project, IssueTypeScreenScheme scheme) {
        issueTypeScreenSchemeManager.addSchemeAssociation(project, scheme);
    }

    /**
     * Issues of the issue type get their screens from the screen scheme.
     */
    public void addSchemeAndIssueTypeToIssueTypeScreenScheme(FieldScreenScheme fieldScreenScheme, IssueTypeScreenScheme issueTypeScreenScheme,
                                                             IssueType issueType) {
        issueTypeScreenScheme.addEntity(issueType.getId(), fieldScreenScheme);
    }
}
