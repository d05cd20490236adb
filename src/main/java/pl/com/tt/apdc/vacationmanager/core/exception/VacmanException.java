package pl.com.tt.apdc.vacationmanager.core.exception;

/**
 * A rule of the Vacation Manager was broken; the message is shown to the user.
 */
public class VacmanException extends Exception {

    public VacmanException(String message) {
        super(message);
    }
}
