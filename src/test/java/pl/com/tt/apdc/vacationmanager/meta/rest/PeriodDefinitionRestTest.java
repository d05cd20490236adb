/*
 * Checks that the period REST endpoint answers an unlicensed call with a 401 error. The shared
 * helper is public so other REST tests can make the same check against their own endpoints.
 */
package pl.com.tt.apdc.vacationmanager.meta.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.atlassian.jira.host.PluginLoader;

import javax.ws.rs.WebApplicationException;

import org.junit.Test;

import pl.com.tt.apdc.vacationmanager.core.rest.bean.ErrorContainerBean;
import pl.com.tt.apdc.vacationmanager.meta.bean.PeriodInfoBean;

public class PeriodDefinitionRestTest {

    /** Asserts a 401 whose error container carries error id 0 (no licence). */
    public static void assertNoLicence(Runnable call) {
        try {
            call.run();
            // fail throws an AssertionError, which the catch below does not take, so a call that
            // returns normally fails the test.
            fail("expected 401");
        } catch (WebApplicationException e) {
            assertEquals(401, e.getResponse().getStatus());
            // The response entity is expected to be an error container whose first error has type
            // 0.
            assertEquals(Integer.valueOf(0), ((ErrorContainerBean) e.getResponse().getEntity()).getErrors().get(0).getType());
        }
    }

    @Test
    public void periodInfoAnswers401WithoutLicence() {
        // try-with-resources closes the loader even when an assertion fails.
        try (PluginLoader plugin = new PluginLoader()) {
            plugin.login("admin");
            // An empty request bean is enough, because the 401 is asserted no matter what the bean
            // holds.
            assertNoLicence(() -> plugin.create(PeriodDefinitionRest.class).getPeriodDates(new PeriodInfoBean()));
        }
    }
}
