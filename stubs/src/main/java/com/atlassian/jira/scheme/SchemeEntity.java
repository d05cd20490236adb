// Stand-in for JIRA: one entry of a scheme (e.g. who is notified of which event). Not the real API.
package com.atlassian.jira.scheme;

public class SchemeEntity {
    private final String type;
    private final String parameter;
    private final Object entityTypeId;

    /** type: the holder (e.g. "Reporter"); parameter: its argument or null; entityTypeId: e.g. the event id. */
    public SchemeEntity(String type, String parameter, Object entityTypeId) {
        this.type = type;
        this.parameter = parameter;
        this.entityTypeId = entityTypeId;
    }

    public String getType() {
        return type;
    }

    public String getParameter() {
        return parameter;
    }

    public Object getEntityTypeId() {
        return entityTypeId;
    }
}
