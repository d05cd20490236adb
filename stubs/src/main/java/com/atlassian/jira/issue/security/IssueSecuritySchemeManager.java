// Stand-in for JIRA: issue security schemes and which project uses which, kept in memory. Not the real API.
package com.atlassian.jira.issue.security;

import com.atlassian.jira.project.Project;
import com.atlassian.jira.scheme.Scheme;
import com.atlassian.jira.scheme.SchemeEntity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class IssueSecuritySchemeManager {
    private final Map<Long, Scheme> schemes = new LinkedHashMap<>();
    /** Project id to scheme id. */
    private final Map<Long, Long> projectSchemes = new HashMap<>();
    /** Scheme id to the id of its default level. */
    private final Map<Long, Long> defaultLevels = new HashMap<>();
    private long nextId = 10000;

    public IssueSecuritySchemeManager() {
    }

    public synchronized Scheme createScheme(String name, String description, List<SchemeEntity> entities) {
        Scheme scheme = new Scheme(nextId++, name, entities);
        schemes.put(scheme.getId(), scheme);
        return scheme;
    }

    public synchronized Scheme getScheme(Long id) {
        return id == null ? null : schemes.get(id);
    }

    /** Replaces the project's scheme; null removes it. */
    public synchronized void setSchemeForProject(Project project, Long schemeId) {
        if (schemeId == null) {
            projectSchemes.remove(project.getId());
        } else {
            projectSchemes.put(project.getId(), schemeId);
        }
    }

    /** null for no project or no scheme. */
    public synchronized Long getSchemeIdFor(Project project) {
        return project == null ? null : projectSchemes.get(project.getId());
    }

    public synchronized void setDefaultSecurityLevel(Long schemeId, Long levelId) {
        defaultLevels.put(schemeId, levelId);
    }

    /** The id of the scheme's default level, or null. */
    public synchronized Long getDefaultSecurityLevel(Long schemeId) {
        return defaultLevels.get(schemeId);
    }
}
