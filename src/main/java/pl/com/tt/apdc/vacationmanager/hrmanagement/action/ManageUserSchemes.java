/*
 * Backs an HR-only page about users' schemes. hasPermissionsToView lets in only members of the HR
 * group. The getters give every user holding the USER team role as a vacation-manager model, every
 * holiday scheme, every workweek scheme, and the teams one such user belongs to in the USER role.
 * The class keeps no state beyond the four injected services, so its getters can be called in any
 * order and any number of times.
 */
package pl.com.tt.apdc.vacationmanager.hrmanagement.action;

import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.core.action.ActionSupport;
import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;
import pl.com.tt.apdc.vacationmanager.team.model.TeamModel;
import pl.com.tt.apdc.vacationmanager.team.service.TeamService;
import pl.com.tt.apdc.vacationmanager.vacmanuser.model.VacmanUserModel;
import pl.com.tt.apdc.vacationmanager.vacmanuser.service.VacmanUserService;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.model.HolidaySchemeModel;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.service.HolidaySchemeService;
import pl.com.tt.apdc.vacationmanager.workdays.workweek.model.WorkweekSchemeModel;
import pl.com.tt.apdc.vacationmanager.workdays.workweek.service.WorkweekSchemeService;

@Scanned
public class ManageUserSchemes extends ActionSupport {

    /**
     * Injected once through the constructor and only read afterwards.
     */
    private final VacmanUserService vacmanUserService;
    private final HolidaySchemeService holidaySchemeService;
    private final WorkweekSchemeService workweekSchemeService;
    private final TeamService teamService;

    @Autowired
    public ManageUserSchemes(VacmanUserService vacmanUserService, HolidaySchemeService holidaySchemeService,
                             WorkweekSchemeService workweekSchemeService, TeamService teamService) {
        this.vacmanUserService = vacmanUserService;
        this.holidaySchemeService = holidaySchemeService;
        this.workweekSchemeService = workweekSchemeService;
        this.teamService = teamService;
    }


    @Override
    public boolean hasPermissionsToView() {
        return isLoggedUserInGroup(VmGroup.HR);
    }

    /**
     * Converts each USER-role user with getByUser one by one, so the list has one entry per user
     * returned by teamService, in the same order.
     */
    public List<VacmanUserModel> getVacmanUsers() {
        return teamService.getAllUsersWithRole(TeamRole.USER).stream().
                map(user -> vacmanUserService.getByUser(user)).collect(Collectors.toList());
    }

    public Collection<HolidaySchemeModel> getHolidaySchemes() {
        return holidaySchemeService.getAll();
    }

    public Collection<WorkweekSchemeModel> getWorkweekSchemes() {
        return workweekSchemeService.getAll();
    }

    /**
     * Goes from the model back to its underlying user and limits the result to teams where that
     * user holds the USER role. A null argument throws a NullPointerException at getUser().
     */
    public Collection<TeamModel> getTeamsForVacmanUser(VacmanUserModel user) {
        return teamService.getAllTeamsForUser(user.getUser(), TeamRole.USER);
    }

}
