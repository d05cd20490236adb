/*
 * Computes, for an admin, the date ranges a period definition produces around a check date. The
 * request bean is turned into a PeriodDefinitionModel, the period containing the check date is
 * found, then the model is asked repeatedly for neighbouring periods in both directions; every
 * result is written back into the same bean, which is returned as the response. Any failure after
 * the license and permission checks becomes an empty 500 response.
 */
package pl.com.tt.apdc.vacationmanager.meta.rest;

import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;

import java.time.LocalDate;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.core.rest.validator.PermissionsRestValidator;
import pl.com.tt.apdc.vacationmanager.meta.bean.PeriodInfoBean;
import pl.com.tt.apdc.vacationmanager.meta.model.PeriodDefinitionModel;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;

@Path("/period-definition")
@Scanned
public class PeriodDefinitionRest {
    private static final Logger log = LoggerFactory.getLogger(PeriodDefinitionRest.class);

    private final PermissionsRestValidator restPermissionsValidator;

    @Autowired
    public PeriodDefinitionRest(PermissionsRestValidator restPermissionsValidator) {
        this.restPermissionsValidator = restPermissionsValidator;
    }

    @POST
    @Path("/period-info")
    @Consumes(javax.ws.rs.core.MediaType.APPLICATION_JSON)
    @Produces(javax.ws.rs.core.MediaType.APPLICATION_JSON)
    public Response getPeriodDates(PeriodInfoBean period) {
        // These checks run outside the try, so whatever they throw is not turned into the 500
        // below.
        restPermissionsValidator.validateLicense();
        restPermissionsValidator.validatePermissions(VmGroup.ADMIN);
        try {
            final PeriodDefinitionModel periodDefinition = new PeriodDefinitionModel(
                    period.getPeriodType(),
                    period.getPeriodValue(),
                    DateConverter.toLocalDate(period.getPeriodStartDate()));
            // Without a check date in the request, the period containing today is used.
            LocalDate checkDate = LocalDate.now();
            if (period.getCheckDate() != null) {
                checkDate = DateConverter.toLocalDate(period.getCheckDate());
            }

            Integer checkDatesCount = 5;
            if (period.getCheckDatesCount() != null) {
                checkDatesCount = period.getCheckDatesCount();
            }
            // The count actually used, including the default of 5, is echoed back in the response.
            period.setCheckDatesCount(checkDatesCount);

            period.setStartDate(DateConverter.toDate(periodDefinition.getPeriodStartDate(checkDate)));
            period.setEndDate(DateConverter.toDate(periodDefinition.getPeriodEndDate(checkDate)));

            List<Date> futureStartDates = new LinkedList<>();
            List<Date> futureEndDates = new LinkedList<>();
            List<Date> pastStartDates = new LinkedList<>();
            List<Date> pastEndDates = new LinkedList<>();

            // Walk forward: each following period starts the day after the previous one ends
            LocalDate nextDate = DateConverter.toLocalDate(period.getEndDate());
            // For a period spanning calendar months whose current period ends 31 March, the first
            // pass looks at 1 April, records 1–30 April and resumes from 30 April. A count of zero
            // or less leaves all four lists empty.
            for (int i = 0; i < checkDatesCount; i++) {
                nextDate = nextDate.plusDays(1L);
                LocalDate start = periodDefinition.getPeriodStartDate(nextDate);
                LocalDate end = periodDefinition.getPeriodEndDate(nextDate);
                futureStartDates.add(DateConverter.toDate(start));
                futureEndDates.add(DateConverter.toDate(end));
                // Continuing from this period's end means the next plusDays lands on the first day
                // of the following period.
                nextDate = end;
            }

            // Walk backward: each preceding period ends the day before the next one starts
            nextDate = DateConverter.toLocalDate(period.getStartDate());
            for (int i = 0; i < checkDatesCount; i++) {
                nextDate = nextDate.minusDays(1L);
                LocalDate start = periodDefinition.getPeriodStartDate(nextDate);
                LocalDate end = periodDefinition.getPeriodEndDate(nextDate);
                pastStartDates.add(DateConverter.toDate(start));
                pastEndDates.add(DateConverter.toDate(end));
                // Mirror of the forward walk: continuing from this period's start makes the next
                // minusDays land on the last day of the preceding period, so the past lists run
                // newest first.
                nextDate = start;
            }

            period.setFutureStartDates(futureStartDates);
            period.setFutureEndDates(futureEndDates);
            period.setPastStartDates(pastStartDates);
            period.setPastEndDates(pastEndDates);
            return Response.ok(period).build();
        } catch (Exception ex) {
            log.error("Internal Server Error in period-definition/period-info rest", ex);
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR).build();
        }
    }
}
