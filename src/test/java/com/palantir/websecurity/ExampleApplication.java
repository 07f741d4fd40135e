/*
 * Starts a Dropwizard service whose only setup is the WebSecurityBundle added in initialize; run
 * registers nothing of its own.
 */
package com.palantir.websecurity;

import io.dropwizard.Application;
import io.dropwizard.setup.Bootstrap;
import io.dropwizard.setup.Environment;

/**
 * An example service that applies its web security settings through {@link WebSecurityBundle}.
 */
public final class ExampleApplication extends Application<ExampleConfiguration> {

    public static void main(String[] args) throws Exception {
        new ExampleApplication().run(args);
    }

    @Override
    public void initialize(Bootstrap<ExampleConfiguration> bootstrap) {
        bootstrap.addBundle(new WebSecurityBundle());
    }

    @Override
    public void run(ExampleConfiguration configuration, Environment environment) {}
}
