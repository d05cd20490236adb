// Stand-in for JIRA: screens, kept in memory. Not the real API.
package com.atlassian.jira.issue.fields.screen;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class FieldScreenManager {
    private final Map<Long, FieldScreen> screens = new LinkedHashMap<>();
    private long nextId = 10000;

    public FieldScreenManager() {
    }

    /** A screen showing the fields (ids such as "summary", "customfield_10000") in this order. */
    public synchronized FieldScreen createFieldScreen(String name, String description, List<String> fieldIds) {
        FieldScreen screen = new FieldScreen(nextId++, name, fieldIds);
        screens.put(screen.getId(), screen);
        return screen;
    }

    /** null when there is none. */
    public synchronized FieldScreen getFieldScreen(Long id) {
        return id == null ? null : screens.get(id);
    }
}
