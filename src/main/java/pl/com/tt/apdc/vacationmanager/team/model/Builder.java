package pl.com.tt.apdc.vacationmanager.team.model;

/**
 * What the models' {@code builder(...)} methods hand back: {@code build()} makes the model.
 */
public interface Builder<T> {
    T build();
}
