package com.palantir.websecurity;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

/**
 * Configuration for a type that has web security configuration.
 */
public interface WebSecurityConfigurable {

    /**
     * Bean Validation rejects a null configuration and cascades validation into the returned
     * object.
     */
    @NotNull
    @Valid
    public WebSecurityConfiguration getWebSecurityConfiguration();

}
