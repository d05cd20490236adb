// Stand-in for JIRA: permission schemes and which project uses which, kept in memory. Not the real API.
package com.atlassian.jira.permission;

import com.atlassian.jira.project.Project;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class PermissionSchemeManager {
    private final Map<Long, PermissionScheme> schemes = new LinkedHashMap<>();
    /** Project id to scheme id. */
    private final Map<Long, Long> projectSchemes = new HashMap<>();
    private long nextId = 10000;

    public PermissionSchemeManager() {
    }

    public synchronized PermissionScheme createPermissionScheme(String name, String description, List<PermissionGrantInput> grants) {
        PermissionScheme scheme = new PermissionScheme(nextId++, name, grants);
        schemes.put(scheme.getId(), scheme);
        return scheme;
    }

    public synchronized PermissionScheme getPermissionScheme(Long id) {
        return id == null ? null : schemes.get(id);
    }

    /** Replaces the project's scheme. */
    public synchronized void addSchemeToProject(Project project, Long schemeId) {
        projectSchemes.put(project.getId(), schemeId);
    }

    /** The project's scheme, or null when it has none (JIRA's default scheme then applies). */
    public synchronized PermissionScheme getSchemeFor(Project project) {
        return project == null ? null : getPermissionScheme(projectSchemes.get(project.getId()));
    }

    public synchronized void removeSchemesFromProject(Project project) {
        if (project != null) {
            projectSchemes.remove(project.getId());
        }
    }
}
