package pl.com.tt.apdc.vacationmanager.initialsetup.exception;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Thrown when the data of a new project does not pass validation. Carries the per-field error
 * messages, which the wizard shows as the page's errors.
 */
public class ProjectCreateException extends Exception {

    private final Collection<String> errors;

    public ProjectCreateException(Collection<String> errors) {
        super(String.join(", ", errors));
        this.errors = new ArrayList<>(errors);
    }

    public Collection<String> getErrors() {
        return errors;
    }
}
