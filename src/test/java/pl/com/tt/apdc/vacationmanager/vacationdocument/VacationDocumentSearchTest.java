package pl.com.tt.apdc.vacationmanager.vacationdocument;

import static org.junit.Assert.assertEquals;

import com.atlassian.jira.host.PluginLoader;
import com.atlassian.jira.issue.Issue;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.stream.Collectors;

import org.junit.Test;

import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.contextprovider.RequestToApproveNotificationContextProvider;
import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;
import pl.com.tt.apdc.vacationmanager.team.model.TeamModel;
import pl.com.tt.apdc.vacationmanager.team.model.bean.TeamBean;
import pl.com.tt.apdc.vacationmanager.team.service.TeamManagerService;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.VacationDocumentModel;
import pl.com.tt.apdc.vacationmanager.vacationdocument.service.VacationDocumentSearchService;

public class VacationDocumentSearchTest {

    @Test
    public void findsTheReporterDocumentsOverlappingTheDatesWithTheirStatus() {
        try (PluginLoader plugin = new PluginLoader()) {
            Documents d = new Documents(plugin);
            d.document(d.issue("employee1", "supervisor", d.open, 1, 4));
            d.document(d.issue("employee1", "supervisor", d.approved, 8, 12));
            d.document(d.issue("employee1", "supervisor", d.closed, 14, 15));
            d.document(d.issue("employee1", "supervisor", d.open, 20, 22));
            d.document(d.issue("employee2", "supervisor", d.open, 10, 11));

            assertEquals("[OPEN 1 4, APPROVED 8 5, CLOSED 14 2]", plugin.getComponent(VacationDocumentSearchService.class)
                    .getApprovedBetween(d.user("employee1"), LocalDate.of(2024, 3, 4), LocalDate.of(2024, 3, 14)).stream()
                    .map(m -> m.getStatus() + " " + m.getStartDate().getDayOfMonth() + " " + m.getCalculatedDays())
                    .collect(Collectors.toList()).toString());
            VacationDocumentModel model = new VacationDocumentModel(d.issue("employee2", "supervisor", d.approved, 1, 2), plugin.getComponent(ConfigurationService.class));
            assertEquals(Arrays.asList(VacationDocumentModel.VacationDocumentStatus.APPROVED, d.user("supervisor"), null),
                    Arrays.asList(model.getStatus(), model.getSupervisor(), model.getSubstitute()));
        }
    }

    @Test
    public void countsTheIssuesWaitingForTheSupervisorsApproval() {
        try (PluginLoader plugin = new PluginLoader()) {
            Documents d = new Documents(plugin);
            TeamManagerService teams = plugin.getComponent(TeamManagerService.class);
            TeamBean bean = new TeamBean();
            bean.setName("Team");
            TeamModel team = teams.create(bean);
            teams.addUserToTeam(team, TeamRole.SUPERVISOR, d.user("supervisor"));
            teams.addUserToTeam(team, TeamRole.USER, d.user("employee1"));
            Issue waiting = d.issue("employee1", "supervisor", d.open, 1, 2);
            Issue other = d.issue("employee2", "supervisor", d.open, 3, 4);
            d.issue("employee1", "supervisor", d.approved, 5, 6);
            d.issue("employee1", "supervisor", d.closed, 7, 8);
            d.issue("supervisor", "supervisor", d.open, 9, 9);
            d.issue("employee1", "employee2", d.open, 10, 11);
            RequestToApproveNotificationContextProvider provider = plugin.create(RequestToApproveNotificationContextProvider.class);

            assertEquals(Arrays.asList(waiting, other), plugin.getComponent(VacationDocumentSearchService.class).getWaitingForApproval(d.user("supervisor")));
            assertEquals(Collections.singletonMap("notifications", "(2)"), provider.getContextMap(d.user("supervisor"), null));
            assertEquals(Collections.emptyMap(), provider.getContextMap(d.user("employee2"), null));
            waiting.setStatus(d.approved);
            other.setStatus(d.closed);
            assertEquals(Collections.emptyMap(), provider.getContextMap(d.user("supervisor"), null));
        }
    }
}
