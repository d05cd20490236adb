// Stand-in for JIRA: JQL parsing and issue search over the issues kept in memory. Not the real API.
package com.atlassian.jira.bc.issue.search;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.search.SearchException;
import com.atlassian.jira.issue.search.SearchResults;
import com.atlassian.jira.permission.ProjectPermissions;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.web.bean.PagerFilter;
import com.atlassian.query.Query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

/**
 * Understands clauses joined by AND: {@code field = v}, {@code !=}, {@code in (v, ...)},
 * {@code not in (v, ...)} on reporter, assignee (user name or key), project (id or key), status and
 * issuetype (id or name). Values are bare or double-quoted (backslash escapes); currentUser() is the
 * searching user. An "order by" tail is ignored. Values compare ignoring case; != and not in never
 * match an empty field.
 */
@Component
public class SearchService {
    /**
     * Any field outside this list, and any quoted field name, fails parsing. Jira's JQL accepts
     * every system and custom field.
     */
    static final List<String> FIELDS = Arrays.asList("reporter", "assignee", "project", "status", "issuetype");

    private final IssueManager issueManager;
    private final PermissionManager permissionManager;

    public SearchService(IssueManager issueManager, PermissionManager permissionManager) {
        this.issueManager = issueManager;
        this.permissionManager = permissionManager;
    }

    public ParseResult parseQuery(ApplicationUser searcher, String query) {
        ErrorCollection errors = new ErrorCollection();
        try {
            return new ParseResult(new Parser(searcher, query == null ? "" : query).parse(), errors);
        } catch (IllegalArgumentException e) {
            errors.addErrorMessage(e.getMessage());
            errors.addReason(ErrorCollection.Reason.VALIDATION_FAILED);
            return new ParseResult(null, errors);
        }
    }

    /** The matching issues in the projects the searcher may browse, in creation order. */
    public SearchResults search(ApplicationUser searcher, Query query, PagerFilter pager) throws SearchException {
        if (query == null) {
            throw new SearchException("No valid query to search with");
        }
        // Only the BROWSE_PROJECTS project permission filters the results here. Jira's search also
        // hides issues protected by issue security levels.
        List<Issue> found = issueManager.getAllIssues().stream()
                .filter(issue -> permissionManager.hasPermission(ProjectPermissions.BROWSE_PROJECTS, issue.getProjectObject(), searcher))
                .filter(issue -> query.getClauses().stream().allMatch(clause -> matches(clause, issue)))
                .collect(Collectors.toList());
        if (pager != null) {
            int from = Math.min(Math.max(pager.getStart(), 0), found.size());
            int to = pager.getMax() < 0 ? found.size() : Math.min(found.size(), from + pager.getMax());
            found = found.subList(from, to);
        }
        return new SearchResults(found);
    }

    private static boolean matches(Query.Clause clause, Issue issue) {
        List<String> candidates = fieldValues(clause.getField(), issue);
        if (candidates.isEmpty()) {
            return false;
        }
        boolean any = clause.getValues().stream()
                .anyMatch(value -> value != null && candidates.stream().anyMatch(value::equalsIgnoreCase));
        return clause.isNegated() != any;
    }

    /** The ways the issue's field can be named in a query; empty for an empty field. */
    private static List<String> fieldValues(String field, Issue issue) {
        switch (field) {
            case "reporter":
                return issue.getReporter() == null ? Collections.emptyList()
                        : Arrays.asList(issue.getReporter().getName(), issue.getReporter().getKey());
            case "assignee":
                return issue.getAssignee() == null ? Collections.emptyList()
                        : Arrays.asList(issue.getAssignee().getName(), issue.getAssignee().getKey());
            case "project":
                return issue.getProjectObject() == null ? Collections.emptyList()
                        : Arrays.asList(String.valueOf(issue.getProjectObject().getId()), issue.getProjectObject().getKey());
            case "status":
                return issue.getStatus() == null ? Collections.emptyList()
                        : Arrays.asList(issue.getStatus().getId(), issue.getStatus().getName());
            case "issuetype":
                return issue.getIssueType() == null ? Collections.emptyList()
                        : Arrays.asList(issue.getIssueType().getId(), issue.getIssueType().getName());
            default:
                return Collections.emptyList();
        }
    }

    public static class ParseResult {
        private final Query query;
        /**
         * Parse errors are kept as an ErrorCollection marked VALIDATION_FAILED, while Jira's
         * ParseResult reports them as a MessageSet.
         */
        private final ErrorCollection errors;

        public ParseResult(Query query, ErrorCollection errors) {
            this.query = query;
            this.errors = errors;
        }

        /** null when the query is not valid. */
        public Query getQuery() {
            return query;
        }

        public boolean isValid() {
            return query != null;
        }

        public ErrorCollection getErrors() {
            return errors;
        }
    }

    /** A token: text, and whether it was quoted (a quoted token is never a keyword or symbol). */
    private static final class Token {
        final String text;
        final boolean quoted;

        Token(String text, boolean quoted) {
            this.text = text;
            this.quoted = quoted;
        }

        boolean is(String word) {
            return !quoted && text.equalsIgnoreCase(word);
        }
    }

    private static final class Parser {
        private final ApplicationUser searcher;
        private final List<Token> tokens = new ArrayList<>();
        private int pos;

        Parser(ApplicationUser searcher, String jql) {
            this.searcher = searcher;
            tokenize(jql);
        }

        private void tokenize(String jql) {
            int i = 0;
            while (i < jql.length()) {
                char c = jql.charAt(i);
                if (Character.isWhitespace(c)) {
                    i++;
                } else if (c == '"' || c == '\'') {
                    StringBuilder text = new StringBuilder();
                    i++;
                    while (i < jql.length() && jql.charAt(i) != c) {
                        if (jql.charAt(i) == '\\' && i + 1 < jql.length()) {
                            i++;
                        }
                        text.append(jql.charAt(i++));
                    }
                    if (i >= jql.length()) {
                        throw new IllegalArgumentException("Unclosed quote in the query");
                    }
                    i++;
                    tokens.add(new Token(text.toString(), true));
                } else if (c == '(' || c == ')' || c == ',' || c == '=') {
                    tokens.add(new Token(String.valueOf(c), false));
                    i++;
                } else if (c == '!' && i + 1 < jql.length() && jql.charAt(i + 1) == '=') {
                    tokens.add(new Token("!=", false));
                    i += 2;
                } else {
                    int start = i;
                    while (i < jql.length() && !Character.isWhitespace(jql.charAt(i)) && "()=,!\"'".indexOf(jql.charAt(i)) < 0) {
                        i++;
                    }
                    if (start == i) {
                        throw new IllegalArgumentException("Unexpected '" + c + "' in the query");
                    }
                    tokens.add(new Token(jql.substring(start, i), false));
                }
            }
        }

        Query parse() {
            List<Query.Clause> clauses = new ArrayList<>();
            // Parsing stops at the first unquoted "order", and the tokens after it are never
            // checked, so a malformed ORDER BY still parses.
            while (pos < tokens.size() && !peek().is("order")) {
                // Clauses can only be joined by AND. OR, NOT, and parentheses used for grouping
                // all fail here, although JQL allows them.
                if (!clauses.isEmpty()) {
                    expect("and");
                }
                clauses.add(clause());
            }
            return new Query(clauses);
        }

        private Query.Clause clause() {
            Token fieldToken = next();
            String field = fieldToken.text.toLowerCase();
            if (fieldToken.quoted || !FIELDS.contains(field)) {
                throw new IllegalArgumentException("Field '" + fieldToken.text + "' is not supported");
            }
            Token op = next();
            if (op.is("=") || op.is("!=")) {
                return new Query.Clause(field, op.is("!="), Collections.singletonList(value()));
            }
            boolean negated = false;
            if (op.is("not")) {
                negated = true;
                op = next();
            }
            // Only =, !=, in and not in are accepted. Other JQL operators such as ~, <, > or is,
            // and history operators such as was or changed, fail parsing.
            if (!op.is("in")) {
                throw new IllegalArgumentException("Operator '" + op.text + "' is not supported");
            }
            expect("(");
            List<String> values = new ArrayList<>();
            values.add(value());
            while (peek().is(",")) {
                next();
                values.add(value());
            }
            expect(")");
            return new Query.Clause(field, negated, values);
        }

        private String value() {
            Token token = next();
            // A bare word followed by "(" is read as a function call, and any function other than
            // currentUser(), such as JQL's membersOf(), is rejected.
            if (!token.quoted && pos < tokens.size() && peek().is("(")) {
                if (!token.is("currentUser")) {
                    throw new IllegalArgumentException("Function '" + token.text + "' is not supported");
                }
                next();
                expect(")");
                return searcher == null ? null : searcher.getName();
            }
            if (!token.quoted && Arrays.asList("(", ")", ",", "=", "!=").contains(token.text)) {
                throw new IllegalArgumentException("Expected a value but found '" + token.text + "'");
            }
            return token.text;
        }

        private Token peek() {
            if (pos >= tokens.size()) {
                throw new IllegalArgumentException("The query ends too early");
            }
            return tokens.get(pos);
        }

        private Token next() {
            Token token = peek();
            pos++;
            return token;
        }

        private void expect(String word) {
            Token token = next();
            if (!token.is(word)) {
                throw new IllegalArgumentException("Expected '" + word + "' but found '" + token.text + "'");
            }
        }
    }
}
