package pl.com.tt.apdc.vacationmanager.hrmanagement.action;

import static org.junit.Assert.assertEquals;

import com.atlassian.jira.host.PluginLoader;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Test;

import pl.com.tt.apdc.vacationmanager.meta.model.PeriodDates;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationKindModel;
import pl.com.tt.apdc.vacationmanager.uservacation.Kinds;

public class StatisticsTest {

    @Test
    public void periodsRunFromTheFirstToTheLastInstance() {
        try (PluginLoader plugin = new PluginLoader()) {
            plugin.login("hr");
            VacationKindModel kind = Kinds.kind(plugin, "10001", LocalDate.of(2024, 1, 1), 1, 10, false);
            Kinds.grant(plugin, kind, "employee1", LocalDate.of(2024, 1, 10), null);
            Kinds.grant(plugin, kind, "employee2", LocalDate.of(2024, 3, 15), null);
            Statistics statistics = plugin.create(Statistics.class);

            PeriodDates minMax = statistics.getMinMaxDatesForVacationKind(kind);
            assertEquals(Arrays.asList(LocalDate.of(2024, 1, 1), LocalDate.of(2024, 3, 31)), Arrays.asList(minMax.getStartDate(), minMax.getEndDate()));
            assertEquals(Arrays.asList("2024-01-31", "2024-02-29", "2024-03-31"), statistics.getValidPeriodsForVacationKind(kind).stream()
                    .map(p -> statistics.parseDate(p.getEndDate())).collect(Collectors.toList()));
        }
    }
}
