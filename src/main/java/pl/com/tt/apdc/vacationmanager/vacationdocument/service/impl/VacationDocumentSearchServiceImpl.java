/*
 * Answers two queries about vacation documents. getApprovedBetween reads stored documents from the
 * DAO by reporter id and date range and wraps each one in a VacationDocumentModel, which pulls the
 * live issue data. getWaitingForApproval runs a JQL search built from the plugin configuration. It
 * finds issues in the configured project that are assigned to the user, reported by someone else
 * and not in an approved or closed status. quoteJql protects user names placed inside that JQL.
 */
package pl.com.tt.apdc.vacationmanager.vacationdocument.service.impl;

import com.atlassian.jira.bc.issue.search.SearchService;
import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.search.SearchException;
import com.atlassian.jira.issue.search.SearchRequest;
import com.atlassian.jira.issue.search.SearchResults;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.web.bean.PagerFilter;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.query.Query;
import com.atlassian.query.QueryImpl;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.com.tt.apdc.vacationmanager.configuration.model.ConfigurationModel;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.VacationDocumentModel;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.dao.VacationDocumentDAO;
import pl.com.tt.apdc.vacationmanager.vacationdocument.service.VacationDocumentSearchService;

@Component
public class VacationDocumentSearchServiceImpl implements VacationDocumentSearchService {
    private static final Logger log = LoggerFactory.getLogger(VacationDocumentSearchServiceImpl.class);
    private final ConfigurationService configurationService;
    private final VacationDocumentDAO vacationDocumentDAO;
    private final IssueManager issueManager;
    private final IssueTypeManager issueTypeManager;
    private final SearchService searchService;

    @Autowired
    public VacationDocumentSearchServiceImpl(
        ConfigurationService configurationService,
        VacationDocumentDAO vacationDocumentDAO,
        @ComponentImport IssueManager issueManager,
        @ComponentImport IssueTypeManager issueTypeManager,
        @ComponentImport SearchService searchService
    ) {
        this.configurationService = configurationService;
        this.vacationDocumentDAO = vacationDocumentDAO;
        this.issueManager = issueManager;
        this.issueTypeManager = issueTypeManager;
        this.searchService = searchService;
    }

    @Override
    public List<VacationDocumentModel> getApprovedBetween(ApplicationUser user, LocalDate start, LocalDate end) {
        List<VacationDocumentModel> models = new LinkedList<>();
        // LocalDate bounds are converted to Date for the DAO, and the list keeps the DAO's order
        // and is empty when nothing matches. Building each model loads its issue and its user
        // vacation instance, so cost grows with the number of documents.
        Arrays.stream(vacationDocumentDAO.getByReporterAndDate(user.getId(), DateConverter.toDate(start), DateConverter.toDate(end)))
                .forEach(entity -> models.add(new VacationDocumentModel(
                    entity,
                    issueManager,
                    configurationService,
                    issueTypeManager
                )));
        return models;
    }

    // Return documents that are waiting for approval by the given user
    @Override
    public Collection<Issue> getWaitingForApproval(ApplicationUser user) {
        final ConfigurationModel config = configurationService.getConfiguration();
        try {
            SearchRequest sr = new SearchRequest(new QueryImpl());
            // The status clause joins the approved and closed id strings with one comma, so
            // strings 10001 and 6 give status not in (10001,6).
            String query = "reporter != " + quoteJql(user.getName())
                + " AND assignee = " + quoteJql(user.getName())
                + " AND project = " + config.getProjectId()
                + " AND status not in ("
                + config.getDocumentStatusesApprovedIdsString()
                + "," + config.getDocumentStatusesClosedIdsString()
                + ")";
            // The query is parsed and searched as the given user, so only issues that user may see
            // are returned.
            SearchService.ParseResult parsedQuery = searchService.parseQuery(user, query);
            sr.setQuery(parsedQuery.getQuery());
            // The unlimited pager returns every match in one call rather than only a first page.
            PagerFilter filter = PagerFilter.getUnlimitedFilter();
            Query filterQuery = sr.getQuery();
            SearchResults results = searchService.search(user, filterQuery, filter);
            return results.getIssues();
        } catch (SearchException ex) {
            log.error("Error getting waiting for approval documents list", ex);
            return new ArrayList<>();
        }
    }

    // Wraps a value in JQL double quotes, escaping backslashes and quotes
    private static String quoteJql(String value) {
        // A null name returns null, which the caller's string concatenation writes as the plain
        // text null.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled before quotes are escaped; the reverse order would double the
        // backslash just added before each quote. For example a"b becomes "a\"b", and a\b becomes
        // "a\\b".
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
