/*
 * Webwork action behind the HR page for one user and one vacation kind; request parameters arrive
 * through its setters. Only users in the configured HR group may view it. On the Save action,
 * doValidation finds the submitted instance among the user's instances and asks
 * DaysManagementValidator to check the entitled days, and doExecute stores them through the
 * instance service. Other actions just render the page. The kind, the definitions and the
 * instances are fetched anew on each getter call, not cached.
 */
package pl.com.tt.apdc.vacationmanager.hrmanagement.action;

import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;

import java.time.LocalDate;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.core.action.ActionSupport;
import pl.com.tt.apdc.vacationmanager.core.exception.VacmanException;
import pl.com.tt.apdc.vacationmanager.hrmanagement.service.VacationManagementService;
import pl.com.tt.apdc.vacationmanager.hrmanagement.validator.DaysManagementValidator;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationKindModel;
import pl.com.tt.apdc.vacationmanager.meta.model.ao.VacationKindType;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationDefinitionModel;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationInstanceModel;

/**
 * HR page with a user's definitions and instances of one vacation kind (recurring and one-time
 * details pages). Save sets the entitled days of an instance; for a recurring kind nextPeriod
 * checks them against the period that follows the instance's period.
 */
@Scanned
public class VacationDetails extends ActionSupport {

    private final VacationManagementService vacationManagementService;
    private final DaysManagementValidator daysManagementValidator;

    private Integer vacationKindId;
    private String userId;
    private Integer instanceId;
    private Integer entitledDays;
    private Boolean nextPeriod;

    @Autowired
    public VacationDetails(VacationManagementService vacationManagementService, DaysManagementValidator daysManagementValidator) {
        this.vacationManagementService = vacationManagementService;
        this.daysManagementValidator = daysManagementValidator;
    }

    @Override
    public boolean hasPermissionsToView() {
        return isLoggedUserInGroup(VmGroup.HR);
    }

    @Override
    public String doDefault() throws Exception {
        return SUCCESS;
    }

    @Override
    protected void doValidation() {
        if ("Save".equalsIgnoreCase(getAction())) {
            // The instance id must belong to this user's instances of this kind; an id from
            // anywhere else finds nothing and is rejected below.
            UserVacationInstanceModel instance = getInstances().stream().filter(i -> i.getId().equals(instanceId)).findFirst().orElse(null);
            // A missing instance or an empty entitledDays value stops validation with one generic
            // error, and the validator is never asked.
            if (instance == null || entitledDays == null) {
                addErrorMessage(getText("vacationmanager.action.error.incorrect.value"));
                return;
            }
            try {
                // Boolean.TRUE.equals treats a missing nextPeriod parameter as false. The
                // next-period check applies only to RECURRING kinds, so any other kind gets the
                // plain check even when nextPeriod is sent.
                if (Boolean.TRUE.equals(nextPeriod) && isRecurring()) {
                    daysManagementValidator.validateEntitledDaysNumberNextPeriod(instance, entitledDays);
                } else {
                    daysManagementValidator.validateEntitledDaysNumber(instance, entitledDays);
                }
            } catch (VacmanException e) {
                // The validator's message becomes the page error unchanged.
                addErrorMessage(e.getMessage());
            }
        }
    }

    @Override
    protected String doExecute() throws Exception {
        // Action names are compared ignoring case, so "save" or "SAVE" also store the days.
        if ("Save".equalsIgnoreCase(getAction())) {
            vacationManagementService.getUserVacationInstanceService().setEntitledDays(instanceId, entitledDays);
        }
        return SUCCESS;
    }

    public VacationKindModel getVacationKind() {
        return vacationManagementService.getVacationKindService().getById(vacationKindId);
    }

    public boolean isRecurring() {
        // Loads the kind again and compares its type with RECURRING; any other type counts as not
        // recurring.
        return getVacationKind().getVacationKindType() == VacationKindType.RECURRING;
    }

    public List<UserVacationDefinitionModel> getDefinitions() {
        return vacationManagementService.getUserVacationDefinitionService().getByUserKeyAndVacationKind(userId, vacationKindId);
    }

    /**
     * Every instance of the user's definitions of the kind.
     */
    public List<UserVacationInstanceModel> getInstances() {
        // The range 1900-01-01 to 9999-12-31 spans any realistic period, so in practice the date
        // bounds drop no instance.
        return vacationManagementService.getUserVacationInstanceService().getInstances(getDefinitions(),
                LocalDate.of(1900, 1, 1), LocalDate.of(9999, 12, 31));
    }

    public Integer getVacationKindId() {
        return vacationKindId;
    }

    public void setVacationKindId(Integer vacationKindId) {
        this.vacationKindId = vacationKindId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setInstanceId(Integer instanceId) {
        this.instanceId = instanceId;
    }

    public void setEntitledDays(Integer entitledDays) {
        this.entitledDays = entitledDays;
    }

    public void setNextPeriod(Boolean nextPeriod) {
        this.nextPeriod = nextPeriod;
    }
}
