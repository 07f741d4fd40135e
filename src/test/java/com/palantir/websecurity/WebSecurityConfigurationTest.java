/*
 * Checks the value types without starting a server. It covers reading YAML through Dropwizard's
 * object mapper, building, copying with one change, and merging builders with from. Equality in
 * these assertions is by value, so an instance read from {} equals one built with nothing set.
 */
package com.palantir.websecurity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;
import com.google.common.base.Optional;
import io.dropwizard.jackson.Jackson;
import org.junit.jupiter.api.Test;

/**
 * Reads, builds and merges the settings through the value types.
 */
class WebSecurityConfigurationTest {

    private final ObjectMapper mapper = Jackson.newObjectMapper(new YAMLFactory());

    @Test
    void readsYaml() throws Exception {
        WebSecurityConfiguration config = mapper.readValue(
                "contentSecurityPolicy: default-src 'self'\n"
                        + "frameOptions: DENY\n"
                        + "cors:\n"
                        + "  allowedOrigins: https://a.example\n"
                        + "  allowCredentials: true\n"
                        + "  preflightMaxAge: 60\n",
                WebSecurityConfiguration.class);
        // Keys missing from the YAML come back as Optional.absent, not null.
        assertEquals(Optional.of("default-src 'self'"), config.contentSecurityPolicy());
        assertEquals(Optional.of("DENY"), config.frameOptions());
        assertEquals(Optional.absent(), config.contentTypeOptions());
        assertEquals(Optional.absent(), config.xssProtection());
        CorsConfiguration cors = config.cors().get();
        assertEquals(Optional.of("https://a.example"), cors.allowedOrigins());
        assertEquals(Optional.of(true), cors.allowCredentials());
        // preflightMaxAge is read as a Long, hence 60L.
        assertEquals(Optional.of(60L), cors.preflightMaxAge());
        assertEquals(Optional.absent(), cors.allowedMethods());

        // An empty YAML object gives the same value as an empty builder.
        assertEquals(WebSecurityConfiguration.builder().build(),
                mapper.readValue("{}", WebSecurityConfiguration.class));
    }

    @Test
    void buildsChangesCopiesAndMerges() {
        CorsConfiguration cors = CorsConfiguration.builder().allowedMethods("GET").build();
        WebSecurityConfiguration base = WebSecurityConfiguration.builder()
                .frameOptions("DENY")
                .xssProtection("1")
                .cors(cors)
                .build();
        // withFrameOptions returns a new instance and leaves base holding DENY. copyOf of a value
        // that is already the immutable type returns that same object.
        ImmutableWebSecurityConfiguration changed = ImmutableWebSecurityConfiguration.copyOf(base)
                .withFrameOptions("SAMEORIGIN");
        assertEquals(Optional.of("SAMEORIGIN"), changed.frameOptions());
        assertEquals(Optional.of("DENY"), base.frameOptions());
        assertSame(base, ImmutableWebSecurityConfiguration.copyOf(base));

        // The second from carries only contentTypeOptions, yet frameOptions and cors from base
        // survive, so an absent setting does not clear an earlier one.
        WebSecurityConfiguration merged = WebSecurityConfiguration.builder()
                .from(base)
                .from(WebSecurityConfiguration.builder().contentTypeOptions("nosniff").build())
                .build();
        assertEquals(Optional.of("DENY"), merged.frameOptions());
        assertEquals(Optional.of("nosniff"), merged.contentTypeOptions());
        assertEquals(Optional.of(cors), merged.cors());

        // The same rule holds for CORS: the second source has allowedMethods absent, and the
        // result still equals cors with GET.
        CorsConfiguration corsMerged = ImmutableCorsConfiguration.builder()
                .from(cors)
                .from(ImmutableCorsConfiguration.copyOf(cors).withAllowedMethods(Optional.absent()))
                .build();
        assertEquals(cors, corsMerged);
    }

    @Test
    void corsIsEnabledOnlyByAllowedOrigins() {
        assertTrue(CorsConfiguration.builder().allowedOrigins("https://a.example").build().enabled());
        // allowCredentials alone leaves enabled() false; only allowedOrigins turns CORS on.
        assertFalse(CorsConfiguration.builder().allowCredentials(true).build().enabled());
    }
}
