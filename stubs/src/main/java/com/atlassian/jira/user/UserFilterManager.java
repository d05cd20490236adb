// Stand-in for JIRA: user filters of user picker fields, kept in memory. Not the real API.
package com.atlassian.jira.user;

import com.atlassian.jira.issue.fields.CustomField;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class UserFilterManager {
    private final Map<CustomField, UserFilter> filters = new HashMap<>();

    public UserFilterManager() {
    }

    public synchronized void updateFilter(CustomField field, UserFilter filter) {
        filters.put(field, filter);
    }
}
