// Stand-in for JIRA: the custom fields, kept in memory. Not the real API.
package com.atlassian.jira.issue;

import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.CustomFieldType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

@Component
public class CustomFieldManager {
    private static final String ID_PREFIX = "customfield_";

    private final Map<Long, CustomField> fields = new LinkedHashMap<>();
    private long nextId = 10000;

    public CustomFieldManager() {
    }

    /** Ids 10000, 10001, ...; the type's name is the part of its key after ':'; the searcher is not kept. */
    public synchronized CustomField createCustomField(String name, String description, String typeKey, String searcherKey) {
        String typeName = typeKey == null ? null : typeKey.substring(typeKey.indexOf(':') + 1);
        CustomField field = new CustomField(nextId++, name, description, new CustomFieldType(typeKey, typeName));
        fields.put(field.getIdAsLong(), field);
        return field;
    }

    public synchronized CustomField getCustomFieldObject(Long id) {
        return id == null ? null : fields.get(id);
    }

    /** id like "customfield_10000"; anything else gives null. */
    public CustomField getCustomFieldObject(String id) {
        if (id == null || !id.startsWith(ID_PREFIX)) {
            return null;
        }
        try {
            return getCustomFieldObject(Long.valueOf(id.substring(ID_PREFIX.length())));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public synchronized List<CustomField> getCustomFieldObjects() {
        return new ArrayList<>(fields.values());
    }

    /** Fields are global here, so every field applies to any project and issue type. */
    public List<CustomField> getCustomFieldObjects(Long projectId, String issueTypeId) {
        return getCustomFieldObjects();
    }

    public synchronized Collection<CustomField> getCustomFieldObjectsByName(String name) {
        return fields.values().stream().filter(f -> f.getName().equals(name)).collect(Collectors.toList());
    }
}
