// Stand-in for JIRA's query library: QueryImpl; new QueryImpl() matches every issue. Not the real API.
package com.atlassian.query;

import java.util.Collections;

public class QueryImpl extends Query {
    public QueryImpl() {
        super(Collections.emptyList());
    }
}
