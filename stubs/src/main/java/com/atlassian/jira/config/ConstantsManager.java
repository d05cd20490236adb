// Stand-in for JIRA: issue types and statuses, kept in memory. Not the real API.
package com.atlassian.jira.config;

import com.atlassian.jira.issue.status.Status;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class ConstantsManager {
    private final Map<String, Status> statuses = new LinkedHashMap<>();
    private long nextStatusId = 10000;

    public ConstantsManager() {
    }

    /** Ids "10000", "10001", ... */
    public synchronized Status createStatus(String name) {
        // Statuses live only in this map, unlike JIRA, which stores them in its database.
        Status status = new Status(String.valueOf(nextStatusId++), name);
        statuses.put(status.getId(), status);
        return status;
    }

    public synchronized Status getStatus(String id) {
        return id == null ? null : statuses.get(id);
    }

    public synchronized Collection<Status> getStatuses() {
        return new ArrayList<>(statuses.values());
    }
}
