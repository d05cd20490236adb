// Stand-in for SAL's LifecycleAware: a component told when the host has started. Not the real API.
package com.atlassian.sal.api.lifecycle;

public interface LifecycleAware {
    void onStart();

    void onStop();
}
