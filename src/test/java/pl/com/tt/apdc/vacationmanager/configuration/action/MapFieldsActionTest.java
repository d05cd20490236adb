package pl.com.tt.apdc.vacationmanager.configuration.action;

import static org.junit.Assert.*;
import static pl.com.tt.apdc.vacationmanager.customfield.service.CustomFieldSearchService.CustomFieldTypeDefinition.*;

import com.atlassian.jira.host.PluginLoader;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.CustomField;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmField;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.vacationdocument.Documents;

public class MapFieldsActionTest {

    @Test
    public void saveCopiesTheChangedFieldsValuesFirstThenStoresTheIds() throws Exception {
        try (PluginLoader plugin = new PluginLoader()) {
            plugin.login("admin");
            Documents d = new Documents(plugin);
            Map<VmField, CustomField> old = d.fields;
            Issue issue = d.issue("employee1", "supervisor", d.open, 1, 2);
            CustomField start = d.field(VmField.START_DATE, DATE_PICKER);
            CustomField end = d.field(VmField.END_DATE, DATE_PICKER);
            MapFieldsAction action = plugin.create(MapFieldsAction.class);
            assertEquals(Arrays.asList(old.get(VmField.START_DATE), old.get(VmField.END_DATE), start, end), action.getDatePickerCustomFields());
            assertEquals(Arrays.asList(old.get(VmField.SUPERVISOR), old.get(VmField.SUBSTITUTE)), action.getUserPickerCustomFields());
            assertEquals(Arrays.asList(old.get(VmField.USED_VACATION_DAYS)), action.getNumberCustomFields());

            action.setAction("save");
            action.setCfStartDateId(start.getIdAsLong());
            action.setCfEndDateId(old.get(VmField.END_DATE).getIdAsLong());
            action.setCfSupervisorId(old.get(VmField.SUBSTITUTE).getIdAsLong());
            action.doExecute();
            assertEquals("VacationManager.ConfigureVacationManager.jspa", action.getRedirectUrl());
            assertEquals(Documents.march(1), start.getValue(issue));
            assertEquals(d.user("supervisor"), old.get(VmField.SUBSTITUTE).getValue(issue));
            assertEquals(Arrays.asList(null, start.getIdAsLong(), old.get(VmField.END_DATE).getIdAsLong(), old.get(VmField.SUBSTITUTE).getIdAsLong()),
                    Arrays.asList(action.getCfChartId(), action.getCfStartDateId(), action.getCfEndDateId(), action.getCfSupervisorId()));

            action = plugin.create(MapFieldsAction.class);
            action.setAction("Save");
            action.setMigrateData(false);
            action.setCfEndDateId(end.getIdAsLong());
            action.doExecute();
            assertNull(end.getValue(issue));
            assertEquals(end, plugin.getComponent(ConfigurationService.class).getConfiguration().getField(VmField.END_DATE));
        }
    }
}
