package com.palantir.websecurity;

import com.fasterxml.jackson.annotation.JsonProperty;
import io.dropwizard.Configuration;

/**
 * The example service's configuration: its web security settings sit under the key {@code webSecurity}.
 */
public final class ExampleConfiguration extends Configuration implements WebSecurityConfigurable {

    @JsonProperty("webSecurity")
    private WebSecurityConfiguration webSecurityConfiguration;

    @Override
    public WebSecurityConfiguration getWebSecurityConfiguration() {
        return webSecurityConfiguration;
    }
}
