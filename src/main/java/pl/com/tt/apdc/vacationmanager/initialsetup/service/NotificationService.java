package pl.com.tt.apdc.vacationmanager.initialsetup.service;

import com.atlassian.jira.notification.NotificationSchemeManager;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.scheme.Scheme;
import com.atlassian.jira.scheme.SchemeEntity;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Builds notification scheme entities and schemes and assigns them to projects.
 */
@Component
public class NotificationService {

    /**
     * Who is notified.
     */
    public enum NotificationRole {
        CURRENT_ASSIGNEE, REPORTER, ALL_WATCHERS
    }

    /**
     * Of which event.
     */
    public enum NotificationEvent {
        ISSUE_CREATED, ISSUE_UPDATED, ISSUE_ASSIGNED, ISSUE_RESOLVED, ISSUE_CLOSED, ISSUE_COMMENTED,
        ISSUE_COMMENT_EDITED, ISSUE_COMMENT_DELETED, ISSUE_REOPENED, ISSUE_DELETED, ISSUE_MOVED,
        WORK_LOGGED_ON_ISSUE, WORK_STARTED_ON_ISSUE, WORK_STOPPED_ON_ISSUE, ISSUE_WORKLOG_UPDATED,
        ISSUE_WORKLOG_DELETED, GENERIC_EVENT
    }

    private final NotificationSchemeManager notificationSchemeManager;

    @Autowired
    public NotificationService(@ComponentImport NotificationSchemeManager notificationSchemeManager) {
        this.notificationSchemeManager = notificationSchemeManager;
    }

    /**
     * An entity notifying the role of the event; the parameter (e.g. a group name) may be null.
     */
    public SchemeEntity createSchemeEntity(NotificationRole role, String parameter, NotificationEvent event) {
        return new SchemeEntity(role.name(), parameter, event.name());
    }

    public Scheme createNotificationScheme(String name, String description, List<SchemeEntity> entities) {
        return notificationSchemeManager.createSchemeAndEntities(name, description, entities);
    }

    /**
     * Replaces the project's notification scheme.
     */
    public void assignSchemeToProject(Project project, Scheme scheme) {
        notificationSchemeManager.addSchemeToProject(project, scheme);
    }
}
