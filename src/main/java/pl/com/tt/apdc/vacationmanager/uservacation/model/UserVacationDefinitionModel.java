/*
 * Holds one user's grant of a vacation kind: the user key, an optional day limit, the start and
 * valid-through dates, and the kind. Stored grants come through the entity constructor, which also
 * builds the kind's model with the IssueTypeManager. UserVacationManager reads these fields to
 * choose each period's dates and entitled days.
 */
package pl.com.tt.apdc.vacationmanager.uservacation.model;

import com.atlassian.jira.config.IssueTypeManager;

import java.util.Date;

import pl.com.tt.apdc.vacationmanager.meta.model.VacationKindModel;
import pl.com.tt.apdc.vacationmanager.uservacation.model.ao.UserVacationDefinitionEntity;

/**
 * A vacation kind granted to a user, read from its entity or built with
 * {@link UserVacationDefinitionModelBuilder} before it is stored (then without id).
 */
public class UserVacationDefinitionModel {
    private Integer id;
    private String userKey;
    private Integer dayLimit;
    private Date startDate;
    private Date validThrough;
    private VacationKindModel vacationKindModel;

    /**
     * Only the builder uses this constructor, and every field stays null until the builder sets
     * it.
     */
    private UserVacationDefinitionModel() {
    }

    public UserVacationDefinitionModel(UserVacationDefinitionEntity entity, IssueTypeManager issueTypeManager) {
        this.id = entity.getID();
        this.userKey = entity.getUserKey();
        this.dayLimit = entity.getDayLimit();
        this.startDate = entity.getStartDate();
        this.validThrough = entity.getValidThrough();
        this.vacationKindModel = new VacationKindModel(entity.getVacationKind(), issueTypeManager);
    }

    public Integer getId() {
        return id;
    }

    public String getUserKey() {
        return userKey;
    }

    /**
     * Days granted for each period; null when the kind's default applies.
     */
    public Integer getDayLimit() {
        return dayLimit;
    }

    public Date getStartDate() {
        return startDate;
    }

    /**
     * UserVacationManager reads this as the end of a one-time kind's period. For recurring kinds
     * that use valid-through dates, a new period is added only if it starts on or before this
     * date.
     */
    public Date getValidThrough() {
        return validThrough;
    }

    public VacationKindModel getVacationKindModel() {
        return vacationKindModel;
    }

    /**
     * Each setter writes straight into one instance and returns the builder for chaining. build()
     * hands back that same instance, so setter calls made after build() still change the returned
     * model, and a second build() returns the same object.
     */
    public static class UserVacationDefinitionModelBuilder {
        private final UserVacationDefinitionModel model = new UserVacationDefinitionModel();

        public UserVacationDefinitionModelBuilder userKey(String userKey) {
            model.userKey = userKey;
            return this;
        }

        public UserVacationDefinitionModelBuilder dayLimit(Integer dayLimit) {
            model.dayLimit = dayLimit;
            return this;
        }

        public UserVacationDefinitionModelBuilder startDate(Date startDate) {
            model.startDate = startDate;
            return this;
        }

        public UserVacationDefinitionModelBuilder validThrough(Date validThrough) {
            model.validThrough = validThrough;
            return this;
        }

        public UserVacationDefinitionModelBuilder vacationKindModel(VacationKindModel vacationKindModel) {
            model.vacationKindModel = vacationKindModel;
            return this;
        }

        public UserVacationDefinitionModel build() {
            return model;
        }
    }
}
