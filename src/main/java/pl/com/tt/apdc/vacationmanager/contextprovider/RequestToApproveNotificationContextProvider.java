/*
 * Supplies the template context for the approval notification badge. Only users who hold the
 * supervisor team role get a count of the vacation documents waiting for their approval. The count
 * is added to the context only when it is positive.
 */
package pl.com.tt.apdc.vacationmanager.contextprovider;

import com.atlassian.jira.plugin.webfragment.contextproviders.AbstractJiraContextProvider;
import com.atlassian.jira.plugin.webfragment.model.JiraHelper;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.HashMap;
import java.util.Map;

import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;
import pl.com.tt.apdc.vacationmanager.team.service.TeamService;
import pl.com.tt.apdc.vacationmanager.vacationdocument.service.VacationDocumentSearchService;

public class RequestToApproveNotificationContextProvider extends AbstractJiraContextProvider {
    private final I18nHelper i18nHelper;
    private final TeamService teamService;
    private final VacationDocumentSearchService vacationDocumentSearchService;

    public RequestToApproveNotificationContextProvider(@ComponentImport I18nHelper i18nHelper,
                                                       TeamService teamService,
                                                       VacationDocumentSearchService vacationDocumentSearchService) {
        this.i18nHelper = i18nHelper;
        this.teamService = teamService;
        this.vacationDocumentSearchService = vacationDocumentSearchService;
    }

    @Override
    public Map getContextMap(ApplicationUser user, JiraHelper jiraHelper) {
        // The map stays empty for users without the supervisor role and when nothing is waiting.
        // In those cases the notifications key is absent rather than set to zero.
        Map map = new HashMap();

        if (teamService.isUserHasTeamRole(user, TeamRole.SUPERVISOR)) {
            int notificationCount = vacationDocumentSearchService.getWaitingForApproval(user).size();

            // Five waiting documents, for example, give the string (5).
            if (notificationCount > 0)
                map.put("notifications", "(" + notificationCount + ")");
        }

        return map;
    }
}
