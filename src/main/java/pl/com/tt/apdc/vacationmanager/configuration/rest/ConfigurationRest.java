/*
 * Exposes the stored vacation manager configuration over REST as JSON. A GET on
 * /configuration/get-all first runs the license check, then asks ConfigurationService for the
 * current model and wraps it in a ConfigurationBean for the response body.
 */
package pl.com.tt.apdc.vacationmanager.configuration.rest;

import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

import org.springframework.beans.factory.annotation.Autowired;

import pl.com.tt.apdc.vacationmanager.configuration.model.bean.ConfigurationBean;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.core.rest.validator.PermissionsRestValidator;

import static javax.ws.rs.core.MediaType.APPLICATION_JSON;

@Path("/configuration")
@Scanned
public class ConfigurationRest {
    private final PermissionsRestValidator restPermissionsValidator;
    private final ConfigurationService configurationService;

    @Autowired
    public ConfigurationRest(PermissionsRestValidator restPermissionsValidator, ConfigurationService configurationService) {
        this.restPermissionsValidator = restPermissionsValidator;
        this.configurationService = configurationService;
    }


    @GET
    @Path("/get-all")
    @Produces(APPLICATION_JSON)
    public Response getConfiguration() {
        // The license check comes before any configuration is read, so the database is queried
        // only after this call has returned normally.
        restPermissionsValidator.validateLicense();

        // An empty configuration table still gives a 200 response, carrying a model whose done
        // flag is false.
        return Response.ok(new ConfigurationBean(configurationService.getConfiguration())).build();
    }
}
