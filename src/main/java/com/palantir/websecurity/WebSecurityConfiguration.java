/*
 * Holds the four security header values and the optional CORS block as an immutable value that
 * Jackson reads through ImmutableWebSecurityConfiguration. Every setting is optional, so an empty
 * document yields an instance with all settings absent. WebSecurityBundle reads this value to
 * decide which headers and filters to install.
 */
package com.palantir.websecurity;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.common.base.Optional;
import org.immutables.value.Value;

/**
 * Web security settings: the values of the security response headers and an optional CORS block.
 */
@Value.Immutable
@ImmutableStyles
@JsonDeserialize(as = ImmutableWebSecurityConfiguration.class)
public abstract class WebSecurityConfiguration {

    public abstract Optional<String> contentSecurityPolicy();

    public abstract Optional<String> contentTypeOptions();

    public abstract Optional<String> frameOptions();

    public abstract Optional<String> xssProtection();

    public abstract Optional<CorsConfiguration> cors();

    public static Builder builder() {
        return ImmutableWebSecurityConfiguration.builder();
    }

    /**
     * Builds {@link WebSecurityConfiguration} instances.
     */
    public interface Builder {

        /**
         * Copies the present settings of another instance; the tests show that a later from with
         * absent values leaves earlier ones in place.
         */
        Builder from(WebSecurityConfiguration instance);

        Builder contentSecurityPolicy(String contentSecurityPolicy);

        Builder contentTypeOptions(String contentTypeOptions);

        Builder frameOptions(String frameOptions);

        Builder xssProtection(String xssProtection);

        Builder cors(CorsConfiguration cors);

        WebSecurityConfiguration build();
    }
}
