// Stand-in for JIRA: static access to the stand-in components, backed by a Spring context. Not the real API.
package com.atlassian.jira.component;

import com.atlassian.jira.security.JiraAuthenticationContext;

import org.springframework.context.ApplicationContext;

public final class ComponentAccessor {
    private static volatile ApplicationContext context;

    private ComponentAccessor() {
    }

    /** Called by the loader once the components exist; null forgets them. */
    public static void initialise(ApplicationContext applicationContext) {
        context = applicationContext;
    }

    public static <T> T getComponent(Class<T> componentClass) {
        ApplicationContext current = context;
        if (current == null) {
            throw new IllegalStateException("ComponentAccessor has not been initialised");
        }
        return current.getBean(componentClass);
    }

    public static JiraAuthenticationContext getJiraAuthenticationContext() {
        return getComponent(JiraAuthenticationContext.class);
    }
}
