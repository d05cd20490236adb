// Stand-in for JIRA: notification schemes and which project uses which, kept in memory. Not the real API.
package com.atlassian.jira.notification;

import com.atlassian.jira.project.Project;
import com.atlassian.jira.scheme.Scheme;
import com.atlassian.jira.scheme.SchemeEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class NotificationSchemeManager {
    /** Project id to scheme. */
    private final Map<Long, Scheme> projectSchemes = new HashMap<>();
    private long nextId = 10000;

    public NotificationSchemeManager() {
    }

    public synchronized Scheme createSchemeAndEntities(String name, String description, List<SchemeEntity> entities) {
        return new Scheme(nextId++, name, entities);
    }

    /** Replaces the project's scheme. */
    public synchronized void addSchemeToProject(Project project, Scheme scheme) {
        projectSchemes.put(project.getId(), scheme);
    }

    /** null when the project has none. */
    public synchronized Scheme getNotificationSchemeForProject(Project project) {
        return projectSchemes.get(project.getId());
    }
}
