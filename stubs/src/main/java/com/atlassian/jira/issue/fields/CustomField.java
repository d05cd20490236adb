// Stand-in for JIRA: a custom field; its values live on the issues. Not the real API.
package com.atlassian.jira.issue.fields;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.ModifiedValue;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutItem;
import com.atlassian.jira.issue.util.DefaultIssueChangeHolder;

import java.util.Objects;

public class CustomField extends OrderableField {
    private final Long idAsLong;
    private final String description;
    private final CustomFieldType customFieldType;

    public CustomField(Long idAsLong, String name, String description, CustomFieldType customFieldType) {
        super("customfield_" + idAsLong, name);
        this.idAsLong = idAsLong;
        this.description = description;
        this.customFieldType = customFieldType;
    }

    public Long getIdAsLong() {
        return idAsLong;
    }

    public String getFieldName() {
        return getName();
    }

    public String getDescription() {
        return description;
    }

    public CustomFieldType getCustomFieldType() {
        return customFieldType;
    }

    public Object getValue(Issue issue) {
        return issue.getCustomFieldValue(this);
    }

    /** Stores the new value on the issue; layout item and change holder are not used. */
    public void updateValue(FieldLayoutItem fieldLayoutItem, Issue issue, ModifiedValue modifiedValue,
                            DefaultIssueChangeHolder issueChangeHolder) {
        // Changes only the issue object, whereas JIRA's updateValue saves the value to the
        // database and records the change.
        issue.setCustomFieldValue(this, modifiedValue.getNewValue());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CustomField && Objects.equals(idAsLong, ((CustomField) o).idAsLong);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(idAsLong);
    }
}
