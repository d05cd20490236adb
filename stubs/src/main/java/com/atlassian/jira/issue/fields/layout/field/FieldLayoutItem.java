// Stand-in for JIRA: a field on a field layout, with its hidden and required flags. Not the real API.
package com.atlassian.jira.issue.fields.layout.field;

import com.atlassian.jira.issue.fields.OrderableField;

public class FieldLayoutItem {
    private final OrderableField orderableField;
    private boolean hidden;
    private boolean required;

    public FieldLayoutItem(OrderableField orderableField, boolean hidden, boolean required) {
        this.orderableField = orderableField;
        this.hidden = hidden;
        this.required = required;
    }

    public OrderableField getOrderableField() {
        return orderableField;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }
}
