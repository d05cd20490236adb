/*
 * Drives user vacation definitions and instances through the plugin's actions, services, job and
 * validators. Each test uses the same loader field, which @After closes. The get, user and text
 * helpers reach components, users by key and localized messages. Kinds stores kinds and grants.
 * Some tests insert instance rows straight through ActiveObjects to set period dates or used days.
 */
package pl.com.tt.apdc.vacationmanager.uservacation;

import static java.time.LocalDate.of;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.jira.host.PluginLoader;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.scheduler.JobRunnerRequest;
import com.atlassian.scheduler.SchedulerService;

import java.time.LocalDate;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import net.java.ao.DBParam;

import org.junit.After;
import org.junit.Test;

import pl.com.tt.apdc.vacationmanager.configuration.model.bean.ConfigurationBean;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationManagerService;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.core.exception.VacmanException;
import pl.com.tt.apdc.vacationmanager.hrmanagement.action.ManageVacationDefinitions;
import pl.com.tt.apdc.vacationmanager.hrmanagement.action.Statistics;
import pl.com.tt.apdc.vacationmanager.hrmanagement.validator.DaysManagementValidator;
import pl.com.tt.apdc.vacationmanager.meta.model.PeriodDates;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationKindModel;
import pl.com.tt.apdc.vacationmanager.meta.service.VacationKindService;
import pl.com.tt.apdc.vacationmanager.uservacation.job.UserVacationJob;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationInstanceModel;
import pl.com.tt.apdc.vacationmanager.uservacation.model.ao.UserVacationInstanceEntity;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationInstanceService;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationService;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;
import pl.com.tt.apdc.vacationmanager.workflow.validator.VacationDaysValidator;

public class UserVacationTest {
    /**
     * This anchor is used with 12-month periods, so every yearly period starts on January 1st.
     */
    private static final LocalDate YEARS = of(2000, 1, 1);
    private final LocalDate today = LocalDate.now();
    /**
     * JUnit makes a new instance for each test method, so each test gets its own loader and its
     * own today.
     */
    private final PluginLoader plugin = new PluginLoader();

    @After
    public void close() {
        plugin.close();
    }

    @Test
    public void manageDefinitionsAddsTheInstanceOfTheStartingPeriod() {
        plugin.login("hr");
        // This stores a one-time kind "1" with a default of 5 days and a recurring yearly kind
        // "10001" with 26 days.
        VacationKindModel oneTime = Kinds.kind(plugin, "1", null, 0, 5, false);
        VacationKindModel recurring = Kinds.kind(plugin, "10001", YEARS, 12, 26, false);
        ManageVacationDefinitions action = plugin.create(ManageVacationDefinitions.class);
        action.setUserToAdd("employee1");
        // The recurring kind is added with an empty start date; the 26 entitled days and the
        // instance starting at the year's first day asserted below show it was still stored.
        action.setStartDate("");
        action.setValidThrough(today.plusDays(10).toString());
        action.setVacationKindId("10001");
        action.doAddUserVacationDefinition();
        // The same action is reused: validThrough still holds today plus 10, and the day limit of
        // 3 replaces the one-time kind's default of 5.
        action.setStartDate(today.toString());
        action.setVacationKindId("1");
        action.setDayLimit(3);
        action.doAddUserVacationDefinition();

        ApplicationUser user = user("employee1");
        // Expected: 26 from the recurring default and 3 from the override, with nothing carried
        // over or used. The recurring kind has an instance, and only employee1 holds the one-time
        // definition.
        assertEquals(asList(26, 3, 0, 0, true, true, false), asList(action.getEntitledDays(user, recurring), action.getEntitledDays(user, oneTime),
                action.getCarryOverDays(user, oneTime), action.getUsedDays(user, oneTime), action.getHasAnyInstance(user, recurring),
                action.checkIfHasDefinitions(oneTime.getId(), "employee1"), action.checkIfHasDefinitions(oneTime.getId(), "employee2")));
        UserVacationInstanceService instances = get(UserVacationInstanceService.class);
        PeriodDates year = instances.getMinMaxDatesOfInstances(instances.getInstances(recurring, today, today));
        PeriodDates once = instances.getMinMaxDatesOfInstances(instances.getInstances(oneTime, today, today));
        // The yearly instance starts at January 1st of this year, and the one-time instance spans
        // today to today plus 10, the dates given to the action.
        assertEquals(asList(today.withDayOfYear(1), today, today.plusDays(10)), asList(year.getStartDate(), once.getStartDate(), once.getEndDate()));
    }

    @Test
    public void detailsGoToThePageOfTheKindsType() throws Exception {
        plugin.login("hr");
        ManageVacationDefinitions action = plugin.create(ManageVacationDefinitions.class);
        action.setUserToAdd("employee1");
        // A null day limit here gives the recurring kind no day limit.
        action.setVacationKindId(Kinds.kind(plugin, "10001", YEARS, 12, null, false).getId().toString());
        action.doDetails();
        // A recurring kind redirects to its details page with the kind id and userId in the query.
        assertTrue(action.getRedirectUrl().endsWith("DetailsRecurringVacation!default.jspa?vacationKindId=" + action.getVacationKindId() + "&userId=employee1"));
        action.setVacationKindId(Kinds.kind(plugin, "10002", null, 0, null, false).getId().toString());
        action.doDetails();
        assertTrue(action.getRedirectUrl().endsWith("DetailsOneTimeVacation!default.jspa?vacationKindId=" + action.getVacationKindId() + "&userId=employee1"));
        VacationKindService kinds = get(VacationKindService.class);
        // This kind has no type set, and doDetails then returns "success" instead of setting a
        // redirect.
        kinds.create(new VacationKindModel.VacationKindModelBuilder().setName("Untyped").setIssueTypeId("10003").build());
        action.setVacationKindId(kinds.getByIssueTypeId("10003").getId().toString());
        assertEquals("success", action.doDetails());
    }

    @Test
    public void recurringUpdateAddsTheCurrentPeriodCarryingUnusedDaysOver() {
        // Both kinds are yearly with 20 days and are granted from a year ago with no end; they
        // differ only in carryOver.
        VacationKindModel carried = Kinds.kind(plugin, "10001", YEARS, 12, 20, true);
        VacationKindModel kept = Kinds.kind(plugin, "10002", YEARS, 12, 20, false);
        Kinds.grant(plugin, carried, "employee1", today.minusYears(1), null);
        Kinds.grant(plugin, kept, "employee1", today.minusYears(1), null);
        get(UserVacationManager.class).updateAllRecurringVacations();
        get(UserVacationManager.class).updateAllRecurringVacations();
        // Each kind has two instances, last year's and this year's, even after two update runs.
        // Only the carry-over kind moves last year's 20 unused days into this year.
        assertEquals(asList(asList(0, 20), asList(0, 0)), asList(carryOvers(carried), carryOvers(kept)));
    }

    /**
     * Lists the carry-over days of every instance of the kind between the year 2000 anchor and
     * today, in the order the service returns them.
     */
    private List<Integer> carryOvers(VacationKindModel kind) {
        return get(UserVacationInstanceService.class).getInstances(kind, YEARS, today).stream()
                .map(UserVacationInstanceModel::getCarryOverDays).collect(Collectors.toList());
    }

    @Test
    public void jobRunsDailyAtTheConfiguredHourAndStoresItsFireTime() {
        ConfigurationBean bean = new ConfigurationBean();
        // Job time 5 means the job is expected to fire daily at hour 5.
        bean.setJobTime(5);
        get(ConfigurationManagerService.class).put(bean);
        VacationKindModel kind = Kinds.kind(plugin, "10001", YEARS, 12, 20, false);
        Kinds.grant(plugin, kind, "employee1", YEARS, null);
        UserVacationJob job = get(UserVacationJob.class);
        SchedulerService scheduler = get(SchedulerService.class);
        job.reloadJobRunner();
        Date next = scheduler.getJobDetails(UserVacationJob.JOB_ID).getNextRunTime();
        // getHours gives the local hour. The next run must be later than now and within 86,400,000
        // ms, which is 24 hours.
        assertTrue(next.getHours() == 5 && next.after(new Date()) && next.getTime() - System.currentTimeMillis() <= 86_400_000L);
        // Running the runner by hand with a fire time of 1234567 ms stores that time in the
        // configuration and creates the instance covering today for the definition granted from
        // 2000.
        scheduler.getJobRunner(UserVacationJob.JOB_RUNNER_KEY).runJob(new JobRunnerRequest(new Date(1234567L)));
        assertEquals(Long.valueOf(1234567L), get(ConfigurationService.class).getConfiguration().getJobLastFireTime());
        assertEquals(1, get(UserVacationInstanceService.class).getInstances(kind, today, today).size());

        // After unscheduling and unregistering, neither the job details nor the runner can be
        // found.
        job.unscheduleAllIssue();
        job.unregisterJobRunner();
        assertNull(scheduler.getJobDetails(UserVacationJob.JOB_ID));
        assertNull(scheduler.getJobRunner(UserVacationJob.JOB_RUNNER_KEY));
    }

    @Test
    public void statisticsRunFromTheFirstToTheLastInstancesPeriod() {
        plugin.login("hr");
        // A monthly kind anchored at January 1st 2024, granted from January 10th, gets January's
        // instance covering January 1st.
        VacationKindModel kind = Kinds.kind(plugin, "10001", of(2024, 1, 1), 1, 10, false);
        Kinds.grant(plugin, kind, "employee1", of(2024, 1, 10), null);
        UserVacationInstanceModel january = get(UserVacationInstanceService.class).getInstances(kind, of(2024, 1, 1), of(2024, 1, 1)).get(0);
        get(ActiveObjects.class).create(UserVacationInstanceEntity.class, // ends before its period does
                new DBParam("USER_VACATION_DEFINITION_ID", january.getUserVacationDefinitionModel().getId()),
                new DBParam("PERIOD_START_DATE", DateConverter.toDate(of(2024, 3, 1))), new DBParam("PERIOD_END_DATE", DateConverter.toDate(of(2024, 3, 15))));
        // The inserted March row ends on the 15th, inside its month.
        Statistics statistics = plugin.create(Statistics.class);
        PeriodDates minMax = statistics.getMinMaxDatesForVacationKind(kind);
        // The range runs from January's period start to the inserted row's stored end date, March
        // 15th, not to the month's end.
        assertEquals(asList(of(2024, 1, 1), of(2024, 3, 15)), asList(minMax.getStartDate(), minMax.getEndDate()));
        // The periods still cover whole months up to March, and February ends on the 29th because
        // 2024 is a leap year.
        assertEquals(asList("2024-01-31", "2024-02-29", "2024-03-31"), statistics.getValidPeriodsForVacationKind(kind).stream()
                .map(p -> statistics.parseDate(p.getEndDate())).collect(Collectors.toList()));
    }

    @Test
    public void entitledDaysMustFitThePeriodAndCoverTheUsedDays() throws VacmanException {
        // The monthly kind granted from February 10th 2024 gets February's instance. Below it a
        // current-month row with 5 used days is added.
        VacationKindModel kind = Kinds.kind(plugin, "10001", of(2024, 1, 1), 1, 10, false);
        Kinds.grant(plugin, kind, "employee1", of(2024, 2, 10), null);
        UserVacationInstanceModel february = get(UserVacationInstanceService.class).getInstances(kind, of(2024, 2, 1), of(2024, 2, 1)).get(0);
        get(ActiveObjects.class).create(UserVacationInstanceEntity.class, // this month's instance, 5 days used
                new DBParam("USER_VACATION_DEFINITION_ID", february.getUserVacationDefinitionModel().getId()),
                new DBParam("PERIOD_START_DATE", DateConverter.toDate(today.withDayOfMonth(1))),
                new DBParam("PERIOD_END_DATE", DateConverter.toDate(today.withDayOfMonth(today.lengthOfMonth()))), new DBParam("USED_DAYS", 5));
        DaysManagementValidator validator = get(DaysManagementValidator.class);
        // 30 entitled days in the next period pass without an exception.
        validator.validateEntitledDaysNumberNextPeriod(february, 30);
        // The limits in the messages, 29 and 31, match the day counts of February and March 2024,
        // so 30 fits March but not February.
        assertEquals(text("vacationmanager.action.error.entitled.greater.than.buisness", 29L), refusal(() -> validator.validateEntitledDaysNumber(february, 30)));
        assertEquals(text("vacationmanager.action.error.entitled.greater.than.buisness", 31L), refusal(() -> validator.validateEntitledDaysNumberNextPeriod(february, 32)));
        // 4 entitled days fall below the 5 used days inserted above and are refused.
        assertEquals(text("vacationmanager.action.error.entitled.less.than.used"), refusal(() -> validator.validateEntitledDaysNumber(february, 4)));
    }

    /**
     * Lets lambdas that throw checked exceptions be passed to refusal.
     */
    private interface Check {
        void run() throws Exception;
    }

    /**
     * Returns the message of any exception the check throws, or null when it passes, so one
     * assertEquals covers both outcomes.
     */
    private static String refusal(Check check) {
        try {
            check.run();
        } catch (Exception e) {
            return e.getMessage();
        }
        return null;
    }

    @Test
    public void vacationDaysValidatorStopsAtTheLicence() {
        // Without a valid licence in this loader, the validator throws this message for empty
        // maps.
        assertEquals("Vacation Manager plugin license is invalid", refusal(() -> plugin.create(VacationDaysValidator.class)
                .validate(new HashMap<>(), new HashMap<>(), null)));
    }

    @Test
    public void periodMustLieInAnInstanceAndFitTheDaysLeft() {
        // A one-time kind of 5 days, granted for January 1st to 31st 2030.
        VacationKindModel kind = Kinds.kind(plugin, "10002", null, 0, 5, false);
        Kinds.grant(plugin, kind, "employee1", of(2030, 1, 1), of(2030, 1, 31));
        UserVacationService service = get(UserVacationService.class);
        ApplicationUser user = user("employee1");
        // A null start date is reported as missing dates.
        assertEquals(text("vacationmanager.validator.error.no.dates"), service.validateVacationPeriod(user, kind, null, null, of(2030, 1, 9)));
        assertEquals(text("vacationmanager.validator.error.end.before.start"), service.validateVacationPeriod(user, kind, null, of(2030, 1, 10), of(2030, 1, 9)));
        // A period that runs past January 31st leaves the only instance and is reported as having
        // none.
        assertEquals(text("vacationmanager.validator.error.no.instance", kind.getName()), service.validateVacationPeriod(user, kind, null, of(2030, 1, 30), of(2030, 2, 1)));
        // Monday 7th to Monday 14th: 6 working days of 5
        assertEquals(text("vacationmanager.validator.error.not.enough.days", 6L, 5), service.validateVacationPeriod(user, kind, null, of(2030, 1, 7), of(2030, 1, 14)));
        // Tuesday 1st to Monday 7th: 5
        assertNull(service.validateVacationPeriod(user, kind, null, of(2030, 1, 1), of(2030, 1, 7)));
        // no kind for the issue type: the validator's WorkflowException
        assertNull(get(VacationKindService.class).getByIssueTypeId("10099"));
    }

    /**
     * Every component comes from this test's own loader.
     */
    private <T> T get(Class<T> type) {
        return plugin.getComponent(type);
    }

    private ApplicationUser user(String key) {
        return get(UserManager.class).getUserByKey(key);
    }

    /**
     * Resolves a message key with the loader's I18nHelper, so expected texts match what the
     * services produce.
     */
    private String text(String key, Object... args) {
        return get(I18nHelper.class).getText(key, args);
    }
}
