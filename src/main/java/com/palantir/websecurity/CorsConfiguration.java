/*
 * Holds the optional CORS settings as an immutable value. Jackson reads it through
 * ImmutableCorsConfiguration, and code builds it through Builder. A setting stays absent unless it
 * is given. WebSecurityBundle registers the CORS filter only when enabled() is true, turns each
 * present setting into one of the filter's init parameters, and leaves the filter's own default
 * for every absent one.
 */
package com.palantir.websecurity;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.common.base.Optional;
import org.immutables.value.Value;

/**
 * Cross-origin resource sharing settings, passed on to Jetty's {@code CrossOriginFilter}.
 */
@Value.Immutable
@ImmutableStyles
@JsonDeserialize(as = ImmutableCorsConfiguration.class)
public abstract class CorsConfiguration {

    public abstract Optional<Boolean> allowCredentials();

    public abstract Optional<String> allowedHeaders();

    public abstract Optional<String> allowedMethods();

    public abstract Optional<String> allowedOrigins();

    public abstract Optional<Boolean> chainPreflight();

    public abstract Optional<String> exposedHeaders();

    /**
     * Boolean and Long settings reach the filter as their toString text, so a max age of 60
     * becomes "60".
     */
    public abstract Optional<Long> preflightMaxAge();

    /**
     * CORS is switched on by naming the allowed origins, so an empty block opens nothing.
     */
    @Value.Derived
    public boolean enabled() {
        return allowedOrigins().isPresent();
    }

    public static Builder builder() {
        // Returns the implementation's builder as the Builder interface, so callers need not name
        // ImmutableCorsConfiguration.
        return ImmutableCorsConfiguration.builder();
    }

    /**
     * Builds {@link CorsConfiguration} instances.
     */
    public interface Builder {

        Builder allowCredentials(boolean allowCredentials);

        Builder allowedHeaders(String allowedHeaders);

        Builder allowedMethods(String allowedMethods);

        Builder allowedOrigins(String allowedOrigins);

        Builder chainPreflight(boolean chainPreflight);

        Builder exposedHeaders(String exposedHeaders);

        Builder preflightMaxAge(long preflightMaxAge);

        CorsConfiguration build();
    }
}
