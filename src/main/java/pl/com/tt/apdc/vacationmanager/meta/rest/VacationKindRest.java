/*
 * Exposes a read-only admin endpoint that returns all stored vacation kinds as JSON. The request
 * passes the license and admin-group checks, then takes every model from VacationKindService,
 * wraps each in a VacationKindBean in service order, and returns the list; an exception while
 * loading or converting yields an empty 500 response.
 */
package pl.com.tt.apdc.vacationmanager.meta.rest;

import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;

import java.util.LinkedList;
import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.core.rest.validator.PermissionsRestValidator;
import pl.com.tt.apdc.vacationmanager.meta.bean.VacationKindBean;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationKindModel;
import pl.com.tt.apdc.vacationmanager.meta.service.VacationKindService;

@Path("/vacation-kind")
@Scanned
public class VacationKindRest {
    private static final Logger log = LoggerFactory.getLogger(VacationKindRest.class);

    private final VacationKindService vacationKindService;
    private final PermissionsRestValidator restPermissionsValidator;

    @Autowired
    public VacationKindRest(VacationKindService vacationKindService,
                            PermissionsRestValidator restPermissionsValidator) {
        this.vacationKindService = vacationKindService;
        this.restPermissionsValidator = restPermissionsValidator;
    }


    @GET
    @Path("/get-all")
    @Produces(javax.ws.rs.core.MediaType.APPLICATION_JSON)
    public Response getAllVacationKinds() {
        // Both checks sit outside the try, so anything they throw bypasses the error handling
        // below.
        restPermissionsValidator.validateLicense();
        restPermissionsValidator.validatePermissions(VmGroup.ADMIN);
        try {
            List<VacationKindModel> models = vacationKindService.getAll();
            // With no stored kinds the response is an empty list, not an error.
            List<VacationKindBean> beans = new LinkedList<>();
            for (VacationKindModel model : models) {
                beans.add(new VacationKindBean(model));
            }
            return Response.ok(beans).build();
        } catch (Exception ex) {
            // The exception is logged with its stack trace, while the client gets only the status.
            log.error("Internal Server Error in vacation-king/get-all rest", ex);
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR).build();
        }
    }

}
