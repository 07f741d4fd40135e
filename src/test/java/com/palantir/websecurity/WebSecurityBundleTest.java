/*
 * Starts the example service from two configurations and sends real HTTP requests to check what
 * the bundle installs. send adds Origin and Access-Control-Request-Method headers, so an OPTIONS
 * request takes the shape of a CORS preflight, and it returns only the response headers. One test
 * instead builds the configuration from no input, to check that validation refuses it.
 */
package com.palantir.websecurity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.dropwizard.configuration.ConfigurationValidationException;
import io.dropwizard.configuration.YamlConfigurationFactory;
import io.dropwizard.jackson.Jackson;
import io.dropwizard.jersey.validation.Validators;
import io.dropwizard.testing.ConfigOverride;
import io.dropwizard.testing.ResourceHelpers;
import io.dropwizard.testing.junit5.DropwizardAppExtension;
import io.dropwizard.testing.junit5.DropwizardExtensionsSupport;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpHeaders;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/**
 * Starts the example service and checks the headers on its responses.
 */
@ExtendWith(DropwizardExtensionsSupport.class)
class WebSecurityBundleTest {

    private static final String ALLOW_ORIGIN = "Access-Control-Allow-Origin";

    /**
     * Port 0 on both connectors lets the system pick free ports; getLocalPort later reads the one
     * that was chosen.
     */
    private static final DropwizardAppExtension<ExampleConfiguration> EXAMPLE = new DropwizardAppExtension<>(
            ExampleApplication.class,
            ResourceHelpers.resourceFilePath("example.yml"),
            ConfigOverride.config("server.applicationConnectors[0].port", "0"),
            ConfigOverride.config("server.adminConnectors[0].port", "0"));

    /**
     * Used to check that a CORS block without allowed origins leaves CORS off while the security
     * headers still apply.
     */
    private static final DropwizardAppExtension<ExampleConfiguration> NO_ORIGINS = new DropwizardAppExtension<>(
            ExampleApplication.class, ResourceHelpers.resourceFilePath("cors-without-origins.yml"));

    @Test
    void setsConfiguredHeaders() throws Exception {
        // Each value must match the configured text exactly, since HeaderFilter copies it
        // unchanged.
        HttpHeaders headers = send(EXAMPLE, "GET", "https://allowed.example");
        assertEquals("default-src 'self'", headers.firstValue("Content-Security-Policy").get());
        assertEquals("nosniff", headers.firstValue("X-Content-Type-Options").get());
        assertEquals("DENY", headers.firstValue("X-Frame-Options").get());
        assertEquals("1; mode=block", headers.firstValue("X-XSS-Protection").get());
    }

    @Test
    void answersPreflightForAllowedOriginsOnly() throws Exception {
        // An allowed origin is echoed back in Access-Control-Allow-Origin; any other origin gets
        // no such header.
        assertEquals("https://allowed.example",
                send(EXAMPLE, "OPTIONS", "https://allowed.example").firstValue(ALLOW_ORIGIN).get());
        assertFalse(send(EXAMPLE, "OPTIONS", "https://other.example").firstValue(ALLOW_ORIGIN).isPresent());
    }

    @Test
    void corsWithoutAllowedOriginsStaysOff() throws Exception {
        // X-Frame-Options still arrives on this OPTIONS request, which shows the header filter
        // runs even though no CrossOriginFilter was registered.
        HttpHeaders headers = send(NO_ORIGINS, "OPTIONS", "https://allowed.example");
        assertFalse(headers.firstValue(ALLOW_ORIGIN).isPresent());
        assertEquals("DENY", headers.firstValue("X-Frame-Options").get());
    }

    @Test
    void refusesConfigurationWithoutWebSecurity() {
        YamlConfigurationFactory<ExampleConfiguration> factory = new YamlConfigurationFactory<>(
                ExampleConfiguration.class, Validators.newValidator(), Jackson.newObjectMapper(), "dw");
        // With no input the webSecurity key is absent, and the test requires the validation
        // message to name the field.
        ConfigurationValidationException thrown =
                assertThrows(ConfigurationValidationException.class, factory::build);
        assertTrue(thrown.getMessage().contains("webSecurityConfiguration"), thrown.getMessage());
    }

    private static HttpHeaders send(DropwizardAppExtension<?> app, String method, String origin)
            throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://localhost:" + app.getLocalPort() + "/"))
                .method(method, HttpRequest.BodyPublishers.noBody())
                .header("Origin", origin)
                .header("Access-Control-Request-Method", "GET")
                .build();
        // A new client is made for each call, and the body is discarded because only the headers
        // are checked.
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.discarding()).headers();
    }
}
