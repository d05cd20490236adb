/*
 * Contract for finding a user's vacation documents within a date range and the issues that user
 * still has to act on as assignee.
 */
package pl.com.tt.apdc.vacationmanager.vacationdocument.service;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.user.ApplicationUser;

import java.time.LocalDate;
import java.util.Collection;
import java.util.List;

import pl.com.tt.apdc.vacationmanager.vacationdocument.model.VacationDocumentModel;

public interface VacationDocumentSearchService {
    List<VacationDocumentModel> getApprovedBetween(ApplicationUser user, LocalDate start, LocalDate end);
    Collection<Issue> getWaitingForApproval(ApplicationUser user);
}
