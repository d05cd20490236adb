// Stand-in for JIRA: issue type screen schemes, kept in memory. Not the real API.
package com.atlassian.jira.issue.fields.screen.issuetype;

import com.atlassian.jira.project.Project;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class IssueTypeScreenSchemeManager {
    private final Map<Long, IssueTypeScreenScheme> schemes = new LinkedHashMap<>();
    /** Project id to scheme id. */
    private final Map<Long, Long> projectSchemes = new HashMap<>();
    private long nextId = 10000;

    public IssueTypeScreenSchemeManager() {
    }

    public synchronized IssueTypeScreenScheme createIssueTypeScreenScheme(String name, String description) {
        IssueTypeScreenScheme scheme = new IssueTypeScreenScheme(nextId++, name);
        schemes.put(scheme.getId(), scheme);
        return scheme;
    }

    /** null when there is none. */
    public synchronized IssueTypeScreenScheme getIssueTypeScreenScheme(Long id) {
        return id == null ? null : schemes.get(id);
    }

    /** Replaces the project's scheme. */
    public synchronized void addSchemeAssociation(Project project, IssueTypeScreenScheme scheme) {
        projectSchemes.put(project.getId(), scheme.getId());
    }

    /** null when the project has none. */
    public synchronized IssueTypeScreenScheme getIssueTypeScreenScheme(Project project) {
        return getIssueTypeScreenScheme(projectSchemes.get(project.getId()));
    }
}
