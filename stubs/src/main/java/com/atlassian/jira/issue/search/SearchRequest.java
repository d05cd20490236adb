// Stand-in for JIRA: a search request (holds a query). Not the real API.
package com.atlassian.jira.issue.search;

import com.atlassian.query.Query;

public class SearchRequest {
    private Query query;

    public SearchRequest(Query query) {
        this.query = query;
    }

    public Query getQuery() {
        return query;
    }

    public void setQuery(Query query) {
        this.query = query;
    }
}
