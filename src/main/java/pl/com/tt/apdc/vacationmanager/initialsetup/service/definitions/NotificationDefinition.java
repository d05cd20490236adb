/*
 * Carries a notification scheme's name and description, fixed at construction, together with a
 * replaceable list of scheme entities.
 */
package pl.com.tt.apdc.vacationmanager.initialsetup.service.definitions;

import com.atlassian.jira.scheme.SchemeEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Data of a notification scheme: name, description and its entities (who is notified of which event).
 */
public class NotificationDefinition {

    private final String schemeName;
    private final String schemeDescription;
    /**
     * Starts as an empty ArrayList so entities can be added through getEntityList() without
     * calling the setter; setEntityList replaces the list object, even with null.
     */
    private List<SchemeEntity> entityList = new ArrayList<>();

    public NotificationDefinition(String schemeName, String schemeDescription) {
        this.schemeName = schemeName;
        this.schemeDescription = schemeDescription;
    }

    public String getSchemeName() {
        return schemeName;
    }

    public String getSchemeDescription() {
        return schemeDescription;
    }

    public List<SchemeEntity> getEntityList() {
        return entityList;
    }

    public void setEntityList(List<SchemeEntity> entityList) {
        this.entityList = entityList;
    }
}
