/*
 * Handles HR work on per-user vacation definitions. Request values arrive through the setters.
 * doDetails then looks up the kind by numeric id and redirects to a recurring or one-time details
 * page. doAddUserVacationDefinition builds a definition from the same fields and passes it to the
 * user vacation manager. Both do methods read fields the setters fill, so the setters must run
 * first. The remaining getters supply USER-role users, all vacation kinds, the configured
 * project's issue types, and per-user day counts and instance checks taken at today's date.
 */
package pl.com.tt.apdc.vacationmanager.hrmanagement.action;

import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.core.action.ActionSupport;
import pl.com.tt.apdc.vacationmanager.hrmanagement.service.UserManagementService;
import pl.com.tt.apdc.vacationmanager.hrmanagement.service.VacationManagementService;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationKindModel;
import pl.com.tt.apdc.vacationmanager.meta.model.ao.VacationKindType;
import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;
import pl.com.tt.apdc.vacationmanager.team.service.TeamService;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationDefinitionModel;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationDaysService;

@Scanned
public class ManageVacationDefinitions extends ActionSupport {

    private final VacationManagementService vacationManagementService;
    private final UserManagementService userManagementService;
    private final UserVacationDaysService userVacationDaysService;

    private final TeamService teamService;

    /**
     * Request parameters. startDate and validThrough stay as text until
     * doAddUserVacationDefinition parses them.
     */
    private String vacationTypeToAdd;
    private String issueTypeToAdd;
    private String userToAdd;
    private String vacationKindId;
    private Integer dayLimit;
    private String startDate;

    private String validThrough;

    @Autowired
    public ManageVacationDefinitions(UserManagementService userManagementService,
                                     VacationManagementService vacationManagementService,
                                     UserVacationDaysService userVacationDaysService,
                                     TeamService teamService) {

        this.vacationManagementService = vacationManagementService;
        this.userManagementService = userManagementService;
        this.userVacationDaysService = userVacationDaysService;
        this.teamService = teamService;
    }

    @Override
    public boolean hasPermissionsToView() {
        return isLoggedUserInGroup(VmGroup.HR);
    }

    /**
     * vacationKindId must hold a decimal integer here, because Integer.valueOf throws
     * NumberFormatException for null or other text. A kind whose type is neither RECURRING nor
     * ONE_TIME returns "success" without any redirect.
     */
    public String doDetails() throws Exception {
        VacationKindModel providedKind = vacationManagementService.getVacationKindService().getById(Integer.valueOf(vacationKindId));

        if (providedKind.getVacationKindType() == VacationKindType.RECURRING) {
            // For example, vacationKindId "7" and userToAdd "u1" on a RECURRING kind produce the
            // recurring details URL ending in ?vacationKindId=7&userId=u1. The same values on a
            // ONE_TIME kind go to the one-time page.
            return getRedirect("VacationManager.DetailsRecurringVacation!default.jspa?vacationKindId=" + vacationKindId + "&userId=" + userToAdd);
        } else
            if (providedKind.getVacationKindType() == VacationKindType.ONE_TIME) {
            return getRedirect("VacationManager.DetailsOneTimeVacation!default.jspa?vacationKindId=" + vacationKindId + "&userId=" + userToAdd);
        } else {
            return "success";
        }
    }

    public String doAddUserVacationDefinition() {
        // Stays null when no kind matches, and in that case null is what gets passed to
        // addVacationDefinitionToUser below.
        UserVacationDefinitionModel userVacationDefinitionModel = null;

        // The kind whose issue type id equals vacationKindId matches.
        for (VacationKindModel model : getVacationKinds()) {
            // The loop does not stop at a match, so if several kinds share the issue type id, the
            // last one in getVacationKinds order is used. The user is resolved by key, and both
            // dates are parsed as yyyy-MM-dd. A date that fails to parse becomes null in the
            // builder.
            if (model.getIssueTypeId().equals(vacationKindId)) {
                userVacationDefinitionModel = new UserVacationDefinitionModel.UserVacationDefinitionModelBuilder()
                        .userKey(vacationManagementService.getUserManager().getUserByKey(userToAdd).getKey())
                        .dayLimit(dayLimit).startDate(stringToDate(startDate, "yyyy-MM-dd"))
                        .validThrough(stringToDate(validThrough, "yyyy-MM-dd")).vacationKindModel(model).build();

            }
        }

        vacationManagementService.getUserVacationManager().addVacationDefinitionToUser(userVacationDefinitionModel);
        return "success";
    }

    private Boolean checkBoxToBoolean(String checkBoxResult) {
        if (checkBoxResult.contains("on")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Creates a new formatter on each call. On a ParseException it prints the stack trace and
     * returns null instead of throwing, so text such as "tomorrow" reaches callers as null.
     */
    private Date stringToDate(String dateString, String dateFormat) {
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        try {
            return formatter.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * True when the definition service returns at least one definition for this user key and kind
     * id. An empty list gives false.
     */
    public Boolean checkIfHasDefinitions(Integer vacationKindId, String user) {
        return vacationManagementService.getUserVacationDefinitionService().getByUserKeyAndVacationKind(user, vacationKindId).size() > 0;
    }

    public Collection<ApplicationUser> getUsers() {
        return teamService.getAllUsersWithRole(TeamRole.USER);
    }

    public String getUserToAdd() {
        return userToAdd;
    }

    public void setUserToAdd(String userToAdd) {
        this.userToAdd = userToAdd;
    }

    public String getVacationTypeToAdd() {
        return vacationTypeToAdd;
    }

    public void setVacationTypeToAdd(String vacationTypeToAdd) {
        this.vacationTypeToAdd = vacationTypeToAdd;
    }

    public String getIssueTypeToAdd() {
        return issueTypeToAdd;
    }

    public void setIssueTypeToAdd(String issueTypeToAdd) {
        this.issueTypeToAdd = issueTypeToAdd;
    }

    /**
     * Issue types of the project whose key is stored in the plugin configuration.
     */
    public Collection<IssueType> getIssueTypes() {
        return getProjectManager().getProjectByCurrentKey(configurationService.getConfiguration().getProjectKey()).getIssueTypes();
    }

    public Integer getDayLimit() {
        return dayLimit;
    }

    public void setDayLimit(Integer dayLimit) {
        this.dayLimit = dayLimit;
    }

    public String getStartDate() {
        return this.startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getValidThrough() {
        return validThrough;
    }

    public void setValidThrough(String validThrough) {
        this.validThrough = validThrough;
    }

    /**
     * Fetched fresh on every call. This includes each run of doAddUserVacationDefinition's loop.
     */
    public List<VacationKindModel> getVacationKinds() {
        return vacationManagementService.getVacationKindService().getAll();
    }

    /**
     * This and the next two counts pass LocalDate.now() as both ends of the range, so their
     * results follow the day on which the page is rendered.
     */
    public Integer getEntitledDays(ApplicationUser user, VacationKindModel vacationKind) {
        return userVacationDaysService.getAllEntitledDays(user, vacationKind, LocalDate.now(), LocalDate.now());
    }

    public Integer getCarryOverDays(ApplicationUser user, VacationKindModel vacationKind) {
        return  userVacationDaysService.getAllCarryOverDays(user, vacationKind, LocalDate.now(), LocalDate.now());
    }

    public Integer getUsedDays(ApplicationUser user, VacationKindModel vacationKind) {
        return  userVacationDaysService.getAllUsedDays(user, vacationKind, LocalDate.now(), LocalDate.now());
    }

    /**
     * Uses the same today-to-today range as the day counts above.
     */
    public Boolean getHasAnyInstance(ApplicationUser user, VacationKindModel vacationKind) {
        return  vacationManagementService.getUserVacationService().isThereAnyVacationInstance(
                user, vacationKind, LocalDate.now(), LocalDate.now());
    }

    public String getVacationKindId() {
        return vacationKindId;
    }

    /**
     * Kept as text because the two do methods read it differently: doDetails parses it as an
     * integer kind id, while doAddUserVacationDefinition compares it with issue type id strings.
     */
    public void setVacationKindId(String vacationKindId) {
        this.vacationKindId = vacationKindId;
    }
}
