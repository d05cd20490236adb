// Stand-in for JIRA: the holder of an issue's change items; nothing is recorded here. Not the real API.
package com.atlassian.jira.issue.util;

public class DefaultIssueChangeHolder {
}
