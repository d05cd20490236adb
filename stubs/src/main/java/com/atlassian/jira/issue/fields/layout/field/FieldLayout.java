// Stand-in for JIRA: a field layout (field configuration), kept in memory. Not the real API.
package com.atlassian.jira.issue.fields.layout.field;

import java.util.ArrayList;
import java.util.List;

public class FieldLayout {
    private final Long id;
    private final String name;
    private final List<FieldLayoutItem> fieldLayoutItems;

    public FieldLayout(Long id, String name, List<FieldLayoutItem> fieldLayoutItems) {
        this.id = id;
        this.name = name;
        this.fieldLayoutItems = new ArrayList<>(fieldLayoutItems);
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<FieldLayoutItem> getFieldLayoutItems() {
        return fieldLayoutItems;
    }

    /** The item of the field with this id (e.g. "summary", "customfield_10000"), or null. */
    public FieldLayoutItem getFieldLayoutItem(String fieldId) {
        for (FieldLayoutItem item : fieldLayoutItems) {
            if (item.getOrderableField().getId().equals(fieldId)) {
                return item;
            }
        }
        return null;
    }
}
