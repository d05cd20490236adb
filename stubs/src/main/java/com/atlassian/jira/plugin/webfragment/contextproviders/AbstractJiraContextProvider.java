// Stand-in for JIRA: base of a web fragment's context provider. Not the real API.
package com.atlassian.jira.plugin.webfragment.contextproviders;

import com.atlassian.jira.plugin.webfragment.model.JiraHelper;
import com.atlassian.jira.user.ApplicationUser;

import java.util.Map;

public abstract class AbstractJiraContextProvider {
    /** The values the fragment's template gets, for the signed-in user (null if none). */
    public abstract Map<String, Object> getContextMap(ApplicationUser user, JiraHelper jiraHelper);
}
