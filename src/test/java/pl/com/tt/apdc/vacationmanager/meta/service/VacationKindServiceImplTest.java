/*
 * Tests the vacation kind service against a loader-backed store. Kinds are built through a shared
 * helper with a day limit of 26 and looked up by id, issue type id and kind type. The tests cover
 * deletion with and without the kind's user definitions, and creating a kind from the wizard form.
 * That creation also adds a new issue type to the schemes held in the plugin configuration. The
 * REST listing is checked to refuse unlicensed calls.
 */
package pl.com.tt.apdc.vacationmanager.meta.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.host.PluginLoader;
import com.atlassian.jira.issue.fields.config.FieldConfigScheme;
import com.atlassian.jira.issue.fields.config.manager.FieldConfigSchemeManager;
import com.atlassian.jira.issue.fields.screen.FieldScreenSchemeManager;
import com.atlassian.jira.issue.fields.screen.issuetype.IssueTypeScreenSchemeManager;

import java.time.LocalDate;
import java.util.Collections;
import java.util.Date;

import org.junit.Test;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmScheme;
import pl.com.tt.apdc.vacationmanager.configuration.model.bean.ConfigurationBean;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationManagerService;
import pl.com.tt.apdc.vacationmanager.meta.bean.VacationKindBean;
import pl.com.tt.apdc.vacationmanager.meta.model.InitVacationKindModel;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationKindModel;
import pl.com.tt.apdc.vacationmanager.meta.model.ao.PeriodDefinitionValueType;
import pl.com.tt.apdc.vacationmanager.meta.model.ao.VacationKindType;
import pl.com.tt.apdc.vacationmanager.meta.rest.PeriodDefinitionRestTest;
import pl.com.tt.apdc.vacationmanager.meta.rest.VacationKindRest;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationDefinitionModel;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationDefinitionService;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;

public class VacationKindServiceImplTest {

    /**
     * Public and static so other tests can build kinds with the same defaults: day limit on, 26
     * days. Callers set the period or other flags before build.
     */
    public static VacationKindModel.VacationKindModelBuilder kind(String name, VacationKindType type, String issueTypeId) {
        return new VacationKindModel.VacationKindModelBuilder().setName(name).setVacationKindType(type)
                .setIssueTypeId(issueTypeId).setHasDayLimit(true).setDefaultDayLimit(26);
    }

    @Test
    public void kindsAreStoredFoundListedAndDeleted() {
        try (PluginLoader plugin = new PluginLoader()) {
            plugin.login("admin");
            VacationKindService service = plugin.getComponent(VacationKindService.class);
            assertTrue(service.create(kind("Annual", VacationKindType.RECURRING, "101").setCarryOver(true)
                    .setPeriod(PeriodDefinitionValueType.MONTHS, 12, LocalDate.of(2024, 1, 1)).build()));
            // A one-time kind is stored with no period set.
            assertTrue(service.create(kind("Wedding", VacationKindType.ONE_TIME, "102").setValidThrough(true).build()));

            VacationKindModel annual = service.getByIssueTypeId("101");
            // A 12-month period from 2024-01-01 puts 2025-06-01 in the period starting 2025-01-01.
            assertEquals(LocalDate.of(2025, 1, 1), annual.getPeriodDefinition().getPeriodStartDate(LocalDate.of(2025, 6, 1)));
            assertNull(service.getByIssueTypeId("102").getPeriodDefinition());
            // An issue type id with no kind gives null rather than an exception.
            assertNull(service.getByIssueTypeId("103"));
            assertEquals("Annual", service.getById(annual.getId()).getName());
            assertEquals(2, service.getAll().size());
            assertEquals("Wedding", service.getByVacationKindType(VacationKindType.ONE_TIME).get(0).getName());

            // What get-all sends for a kind.
            VacationKindBean bean = new VacationKindBean(annual);
            assertEquals("101", bean.getIssueTypeId());
            assertTrue(bean.isCarryOver() && bean.isHasDayLimit() && !bean.isValidThrough());
            assertEquals(Integer.valueOf(26), bean.getDefaultDayLimit());
            assertEquals(Integer.valueOf(12), bean.getPeriodValue());
            // The bean carries the period start as a Date converted from the LocalDate.
            assertEquals(DateConverter.toDate(LocalDate.of(2024, 1, 1)), bean.getPeriodStartDate());

            assertTrue(service.delete(annual));
            // A second delete of the same kind answers false, since nothing is left to remove.
            assertFalse(service.delete(annual));
            service.deleteAll();
            assertTrue(service.getAll().isEmpty());
        }
    }

    @Test
    public void deleteCascadeRemovesTheKindsUserDefinitionsFirst() {
        try (PluginLoader plugin = new PluginLoader()) {
            plugin.login("admin");
            VacationKindService service = plugin.getComponent(VacationKindService.class);
            UserVacationDefinitionService definitions = plugin.getComponent(UserVacationDefinitionService.class);
            service.create(kind("Annual", VacationKindType.RECURRING, "101")
                    .setPeriod(PeriodDefinitionValueType.MONTHS, 12, LocalDate.of(2024, 1, 1)).build());
            VacationKindModel annual = service.getByIssueTypeId("101");
            // hasDefinitions only turns true once a user definition refers to the kind.
            assertFalse(service.hasDefinitions(annual));
            definitions.create(new UserVacationDefinitionModel.UserVacationDefinitionModelBuilder().userKey("employee1")
                    .dayLimit(20).startDate(new Date()).vacationKindModel(annual).build());
            assertTrue(service.hasDefinitions(annual));
            assertEquals(1, definitions.getByUserKeyAndVacationKind("employee1", annual.getId()).size());

            // deleteCascade removes the kind's user definitions as well as the kind itself.
            assertTrue(service.deleteCascade(annual));
            assertTrue(definitions.getAllByVacationKind(annual).isEmpty());
            assertNull(service.getById(annual.getId()));
        }
    }

    @Test
    public void createAndAddToScreenAddsTheNewIssueTypeToTheConfiguredSchemesThenStoresTheKind() {
        try (PluginLoader plugin = new PluginLoader()) {
            plugin.login("admin");
            FieldConfigScheme issueTypeScheme = plugin.getComponent(FieldConfigSchemeManager.class).createFieldConfigScheme("Types", null);
            ConfigurationBean bean = new ConfigurationBean();
            // createAndAddToScreen reads these three scheme ids from the stored configuration, so
            // all three must be put before it runs.
            bean.getSchemes().put(VmScheme.FIELD_CONFIG_SCHEME, issueTypeScheme.getId());
            bean.getSchemes().put(VmScheme.ISSUE_TYPE_SCREEN_SCHEME,
                    plugin.getComponent(IssueTypeScreenSchemeManager.class).createIssueTypeScreenScheme("Screens", null).getId());
            bean.getSchemes().put(VmScheme.FIELD_SCREEN_SCHEME,
                    plugin.getComponent(FieldScreenSchemeManager.class).createFieldScreenScheme("Screen", null).getId());
            plugin.getComponent(ConfigurationManagerService.class).put(bean);
            InitVacationKindModel form = new InitVacationKindModel();
            form.setIssueTypeName("Annual leave");
            form.setKindType("recurring");
            form.setHasDayLimit("true");
            form.setDefaultDayLimit("26");
            form.setPeriodType(PeriodDefinitionValueType.MONTHS);
            form.setPeriodValue("12");
            form.setPeriodStartDate("2024-01-01");

            VacationKindService service = plugin.getComponent(VacationKindService.class);
            // The form's string fields are parsed into the kind, and a new issue type is created
            // from the form's name.
            assertTrue(service.createAndAddToScreen(form));
            VacationKindModel kind = service.getAll().get(0);
            assertEquals("Annual leave", plugin.getComponent(IssueTypeManager.class).getIssueType(kind.getIssueTypeId()).getName());
            // The issue type scheme held no types before, so it must now list exactly the new
            // type.
            assertEquals(Collections.singletonList(kind.getIssueTypeId()), issueTypeScheme.getIssueTypeIds());
            assertEquals(Integer.valueOf(12), kind.getPeriodDefinition().getValue());
        }
    }

    @Test
    public void getAllAnswers401WithoutLicence() {
        try (PluginLoader plugin = new PluginLoader()) {
            plugin.login("admin");
            // Reuses the shared licence check, so the listing endpoint must fail in the same way
            // as the period endpoint.
            PeriodDefinitionRestTest.assertNoLicence(() -> plugin.create(VacationKindRest.class).getAllVacationKinds());
        }
    }
}
