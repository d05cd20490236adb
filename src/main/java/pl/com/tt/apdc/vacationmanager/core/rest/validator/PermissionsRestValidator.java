/*
 * Injected checker that REST resources call to reject a request by throwing
 * UnauthorizedRestException with a translated message. It uses code 0 for an invalid license and
 * code 1 when the logged-in user belongs to none of the required groups.
 */
package pl.com.tt.apdc.vacationmanager.core.rest.validator;

import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.core.rest.exception.UnauthorizedRestException;
import pl.com.tt.apdc.vacationmanager.core.service.LicenseService;
import pl.com.tt.apdc.vacationmanager.hrmanagement.service.UserManagementService;

@Named
public class PermissionsRestValidator {

	private final I18nHelper i18nHelper;
	private final UserManagementService userManagementService;
	private final LicenseService licenseService;

	@Inject
	public PermissionsRestValidator(@ComponentImport I18nHelper i18nHelper,
			UserManagementService userManagementService, LicenseService licenseService) {
		this.i18nHelper = i18nHelper;
		this.userManagementService = userManagementService;
		this.licenseService = licenseService;
	}

	public void validateLicense() throws UnauthorizedRestException {
		if (!licenseService.isLicenseValid()) {
			throw new UnauthorizedRestException(0,
					i18nHelper.getText("vacationmanager.rest.error.invalid.license"));
		}
	}

	public void validatePermissions(VmGroup... groupPermissions) throws UnauthorizedRestException {
		// Passing no groups means no restriction, so the call returns without checking membership.
		if (groupPermissions.length <= 0)
			return;
		// Membership in any one group is enough: for groups A and B, a user who is only in B
		// passes on the second iteration.
		for (VmGroup group : groupPermissions) {
			if (userManagementService.isLoggedUserInGroup(group))
				return;
		}

		throw new UnauthorizedRestException(1,
				i18nHelper.getText("vacationmanager.rest.error.invalid.permissions"));
	}
}
