// Stand-in for JIRA's query library: a parsed search, a list of clauses joined by AND. Not the real API.
package com.atlassian.query;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Query {
    private final List<Clause> clauses;

    /** No clauses: every issue matches. */
    public Query(List<Clause> clauses) {
        this.clauses = Collections.unmodifiableList(new ArrayList<>(clauses));
    }

    public List<Clause> getClauses() {
        return clauses;
    }

    /** "field = v" / "field in (v, ...)", or with negated "field != v" / "field not in (v, ...)". */
    public static class Clause {
        private final String field;
        private final boolean negated;
        private final List<String> values;

        public Clause(String field, boolean negated, List<String> values) {
            this.field = field;
            this.negated = negated;
            this.values = Collections.unmodifiableList(new ArrayList<>(values));
        }

        public String getField() {
            return field;
        }

        public boolean isNegated() {
            return negated;
        }

        public List<String> getValues() {
            return values;
        }
    }
}
