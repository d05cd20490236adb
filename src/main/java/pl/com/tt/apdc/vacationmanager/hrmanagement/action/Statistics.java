package pl.com.tt.apdc.vacationmanager.hrmanagement.action;

import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.core.action.ActionSupport;
import pl.com.tt.apdc.vacationmanager.hrmanagement.service.UserManagementService;
import pl.com.tt.apdc.vacationmanager.hrmanagement.service.VacationManagementService;
import pl.com.tt.apdc.vacationmanager.meta.model.PeriodDates;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationKindModel;
import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;
import pl.com.tt.apdc.vacationmanager.team.service.TeamService;

/**
 * HR page that builds per-period statistics for each vacation kind from its recorded instances.
 */
@Scanned
public class Statistics extends ActionSupport {

    private final VacationManagementService vacationManagementService;
    protected final TeamService teamService;

    @Autowired
    public Statistics(UserManagementService userManagementService,
                      VacationManagementService vacationManagementService,
                      TeamService teamService) {
        this.vacationManagementService = vacationManagementService;
        this.teamService = teamService;
    }

    @Override
    public boolean hasPermissionsToView() {
        return isLoggedUserInGroup(VmGroup.HR);
    }

    public Collection<IssueType> getIssueTypes() {
        return getProjectManager().getProjectByCurrentKey(configurationService.getConfiguration().getProjectKey()).getIssueTypes();
    }

    public PeriodDates getMinMaxDatesForVacationKind(VacationKindModel vacationKind) {
        // Instances are fetched only between the two fixed bounds, so anything outside them has no
        // effect on the minimum and maximum.
        return vacationManagementService.getUserVacationInstanceService().
                getMinMaxDatesOfInstances(
                vacationManagementService.getUserVacationInstanceService().
                        getInstances(vacationKind, LocalDate.of(1970,1,1),
                                LocalDate.of(2100,1,1)));
    }

    // Collects consecutive periods of the vacation kind, from the one holding the earliest instance date onward
    public List<PeriodDates> getValidPeriodsForVacationKind(VacationKindModel vacationKind) {
        // The first period, which holds the earliest instance, is always added, even if it already
        // covers the latest instance. After that, each following period is added only if it starts
        // on or before the latest instance date. With monthly periods, instances from the 10th of
        // month one to the 15th of month three yield months one, two and three.
        List<PeriodDates> periods = new ArrayList<>();
        PeriodDates minMaxDates = getMinMaxDatesForVacationKind(vacationKind);
        LocalDate currDate = minMaxDates.getStartDate();
        PeriodDates currPeriod = vacationKind.getPeriodDefinition().getPeriodDates(currDate);
        do {
            periods.add(currPeriod);
            currDate = currPeriod.getEndDate().plusDays(1);
            currPeriod = vacationKind.getPeriodDefinition().getPeriodDates(currDate);
        } while (currPeriod.getStartDate().isBefore(minMaxDates.getEndDate())
                || currPeriod.getStartDate().isEqual(minMaxDates.getEndDate()));
        return periods;
    }

    public String parseDate(LocalDate date) {
        // Month and day are zero-padded to two digits to give yyyy-MM-dd. The year is not padded,
        // so years below 1000 print with fewer than four digits.
        return date.getYear() + "-"
                + String.format("%02d", date.getMonthValue()) + "-"
                + String.format("%02d", date.getDayOfMonth());
    }

    public List<VacationKindModel> getVacationKinds() {
        return vacationManagementService.getVacationKindService().getAll();
    }

    public Collection<ApplicationUser> getUsers() {
        return teamService.getAllUsersWithRole(TeamRole.USER);
    }

}
