// Stand-in for JIRA: field layouts, field layout schemes and which project uses which, kept in memory. Not the real API.
package com.atlassian.jira.issue.fields.layout.field;

import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.fields.OrderableField;
import com.atlassian.jira.project.Project;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class FieldLayoutManager {
    /** The system fields a layout holds, besides every custom field. */
    private static final String[] SYSTEM_FIELDS = {"issuetype", "summary", "reporter", "assignee", "priority", "security",
            "description", "attachment", "comment"};

    private final CustomFieldManager customFieldManager;
    private final Map<Long, FieldLayoutScheme> schemes = new LinkedHashMap<>();
    /** Project id to scheme id. */
    private final Map<Long, Long> projectSchemes = new HashMap<>();
    private long nextId = 10000;

    public FieldLayoutManager(CustomFieldManager customFieldManager) {
        this.customFieldManager = customFieldManager;
    }

    /** A layout with a shown, optional item for each system field and each custom field. */
    public synchronized FieldLayout createFieldLayout(String name, String description) {
        List<FieldLayoutItem> items = new ArrayList<>();
        for (String id : SYSTEM_FIELDS) {
            items.add(new FieldLayoutItem(new OrderableField(id, id), false, false));
        }
        customFieldManager.getCustomFieldObjects().forEach(field -> items.add(new FieldLayoutItem(field, false, false)));
        return new FieldLayout(nextId++, name, items);
    }

    public synchronized FieldLayoutScheme createFieldLayoutScheme(String name, String description) {
        FieldLayoutScheme scheme = new FieldLayoutScheme(nextId++, name);
        schemes.put(scheme.getId(), scheme);
        return scheme;
    }

    /** Replaces the project's scheme. */
    public synchronized void addSchemeAssociation(Project project, Long schemeId) {
        projectSchemes.put(project.getId(), schemeId);
    }

    /** null when the project has none. */
    public synchronized FieldLayoutScheme getFieldLayoutScheme(Project project) {
        Long id = projectSchemes.get(project.getId());
        return id == null ? null : schemes.get(id);
    }
}
