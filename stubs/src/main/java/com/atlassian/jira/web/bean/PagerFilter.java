// Stand-in for JIRA: paging of search results. Not the real API.
package com.atlassian.jira.web.bean;

public class PagerFilter {
    private final int start;
    private final int max;

    private PagerFilter(int start, int max) {
        this.start = start;
        this.max = max;
    }

    /** From the first result, no limit. */
    public static PagerFilter getUnlimitedFilter() {
        return new PagerFilter(0, -1);
    }

    public int getStart() {
        return start;
    }

    /** -1: no limit. */
    public int getMax() {
        return max;
    }
}
