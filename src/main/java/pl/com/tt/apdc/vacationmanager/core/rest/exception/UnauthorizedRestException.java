/*
 * Exception that carries a finished HTTP 401 response whose JSON body is an error container with
 * one entry, so JAX-RS returns that body when a resource throws it.
 */
package pl.com.tt.apdc.vacationmanager.core.rest.exception;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import pl.com.tt.apdc.vacationmanager.core.rest.bean.ErrorContainerBean;

public class UnauthorizedRestException extends WebApplicationException {

    public UnauthorizedRestException(Integer id, String message) {
        super(
                Response.status(Response.Status.UNAUTHORIZED)
                        .entity(new ErrorContainerBean().add(id, message))
                        .type(MediaType.APPLICATION_JSON)
                        .build()
        );
    }
}
