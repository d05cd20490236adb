/*
 * Stores vacation kinds and grants them to users for tests, using VacationKindService and
 * UserVacationManager from a PluginLoader. kind sets the type from the anchor and reads the stored
 * kind back by issue type id. grant turns LocalDate bounds into Date and adds a definition for a
 * user key.
 */
package pl.com.tt.apdc.vacationmanager.uservacation;

import com.atlassian.jira.host.PluginLoader;

import java.time.LocalDate;

import pl.com.tt.apdc.vacationmanager.meta.model.VacationKindModel;
import pl.com.tt.apdc.vacationmanager.meta.model.ao.PeriodDefinitionValueType;
import pl.com.tt.apdc.vacationmanager.meta.model.ao.VacationKindType;
import pl.com.tt.apdc.vacationmanager.meta.service.VacationKindService;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationDefinitionModel;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;

/** Test input: stored vacation kinds and definitions. */
public final class Kinds {
    /**
     * The private constructor leaves the class with static helpers only.
     */
    private Kinds() {
    }

    /** Months-long periods from the anchor; null anchor makes a one-time kind. */
    public static VacationKindModel kind(PluginLoader plugin, String issueTypeId, LocalDate anchor, int months, Integer dayLimit, boolean carryOver) {
        // A null dayLimit clears hasDayLimit and also passes null as the default limit. The name
        // is "Kind " followed by the id, so issue type 10001 gives "Kind 10001".
        VacationKindModel.VacationKindModelBuilder builder = new VacationKindModel.VacationKindModelBuilder().setName("Kind " + issueTypeId)
                .setIssueTypeId(issueTypeId).setHasDayLimit(dayLimit != null).setDefaultDayLimit(dayLimit).setCarryOver(carryOver)
                .setVacationKindType(anchor == null ? VacationKindType.ONE_TIME : VacationKindType.RECURRING);
        // Only recurring kinds get a period, so months is ignored when the anchor is null.
        if (anchor != null) {
            builder.setPeriod(PeriodDefinitionValueType.MONTHS, months, anchor);
        }
        VacationKindService service = plugin.getComponent(VacationKindService.class);
        service.create(builder.build());
        // The kind is read back by issue type id so the caller gets the stored model, with its id,
        // and not the built one.
        return service.getByIssueTypeId(issueTypeId);
    }

    public static void grant(PluginLoader plugin, VacationKindModel kind, String userKey, LocalDate start, LocalDate validThrough) {
        plugin.getComponent(UserVacationManager.class).addVacationDefinitionToUser(new UserVacationDefinitionModel.UserVacationDefinitionModelBuilder()
                .userKey(userKey).startDate(DateConverter.toDate(start)).validThrough(DateConverter.toDate(validThrough)).vacationKindModel(kind).build());
    }
}
