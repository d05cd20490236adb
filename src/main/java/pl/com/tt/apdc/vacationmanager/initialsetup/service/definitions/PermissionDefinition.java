/*
 * Carries a permission scheme's name and description, fixed at construction, and a replaceable
 * list of permission grant inputs.
 */
package pl.com.tt.apdc.vacationmanager.initialsetup.service.definitions;

import com.atlassian.jira.permission.PermissionGrantInput;

import java.util.ArrayList;
import java.util.List;

/**
 * Data of a permission scheme: name, description and the grants it holds.
 */
public class PermissionDefinition {

    private final String schemeName;
    private final String schemeDescription;
    /**
     * Empty mutable list by default, so grants can be appended through getPermissionGrantList(),
     * which returns this same list object.
     */
    private List<PermissionGrantInput> permissionGrantList = new ArrayList<>();

    public PermissionDefinition(String schemeName, String schemeDescription) {
        this.schemeName = schemeName;
        this.schemeDescription = schemeDescription;
    }

    public String getSchemeName() {
        return schemeName;
    }

    public String getSchemeDescription() {
        return schemeDescription;
    }

    public List<PermissionGrantInput> getPermissionGrantList() {
        return permissionGrantList;
    }

    /**
     * Replaces the whole list; the passed list, or null, is stored as is.
     */
    public void setPermissionGrantList(List<PermissionGrantInput> permissionGrantList) {
        this.permissionGrantList = permissionGrantList;
    }
}
