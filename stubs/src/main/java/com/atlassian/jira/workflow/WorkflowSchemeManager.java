// Stand-in for JIRA: workflow schemes and which project uses which, kept in memory. Not the real API.
package com.atlassian.jira.workflow;

import com.atlassian.jira.project.Project;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class WorkflowSchemeManager {
    private final Map<Long, AssignableWorkflowScheme> schemes = new LinkedHashMap<>();
    /** Project id to scheme id. */
    private final Map<Long, Long> projectSchemes = new HashMap<>();
    private long nextId = 10000;

    public WorkflowSchemeManager() {
    }

    /** defaultWorkflow: the name of the workflow of every issue type. */
    public synchronized AssignableWorkflowScheme createScheme(String name, String description, String defaultWorkflow) {
        AssignableWorkflowScheme scheme = new AssignableWorkflowScheme(nextId++, name, defaultWorkflow);
        schemes.put(scheme.getId(), scheme);
        return scheme;
    }

    /** null when there is none. */
    public synchronized AssignableWorkflowScheme getWorkflowSchemeObj(Long id) {
        return id == null ? null : schemes.get(id);
    }

    /** null when the project has none. */
    public synchronized AssignableWorkflowScheme getWorkflowSchemeObj(Project project) {
        return getWorkflowSchemeObj(projectSchemes.get(project.getId()));
    }

    /** Replaces the project's scheme. */
    public synchronized void addSchemeToProject(Project project, Long schemeId) {
        projectSchemes.put(project.getId(), schemeId);
    }
}
