/*
 * Turns the web security settings into servlet filters when Dropwizard runs the bundle. run builds
 * a fixed map from whichever of the four header settings are present. It registers HeaderFilter,
 * which writes that map onto each response before passing the request on. If a CORS block is
 * present and enabled, run then registers Jetty's CrossOriginFilter and copies each present CORS
 * setting into its init parameters. Both filters map to every path and every dispatcher type.
 */
package com.palantir.websecurity;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.google.common.net.HttpHeaders;
import io.dropwizard.ConfiguredBundle;
import io.dropwizard.setup.Environment;
import java.io.IOException;
import java.util.EnumSet;
import java.util.Map;
import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterRegistration;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;
import org.eclipse.jetty.servlets.CrossOriginFilter;

/**
 * Applies a service's {@link WebSecurityConfiguration} to every response that the service sends.
 */
public final class WebSecurityBundle implements ConfiguredBundle<WebSecurityConfigurable> {

    @Override
    public void run(WebSecurityConfigurable configuration, Environment environment) {
        WebSecurityConfiguration config = configuration.getWebSecurityConfiguration();

        // The four names are distinct constants, so build() never meets a duplicate key. Absent
        // settings add no entry; with none present the filter still runs but sets nothing.
        ImmutableMap.Builder<String, String> headers = ImmutableMap.builder();
        putIfPresent(headers, HttpHeaders.CONTENT_SECURITY_POLICY, config.contentSecurityPolicy());
        putIfPresent(headers, HttpHeaders.X_CONTENT_TYPE_OPTIONS, config.contentTypeOptions());
        putIfPresent(headers, HttpHeaders.X_FRAME_OPTIONS, config.frameOptions());
        putIfPresent(headers, HttpHeaders.X_XSS_PROTECTION, config.xssProtection());
        // This filter is registered before the CORS filter, and both append their mappings after
        // earlier ones, so it comes first in the chain.
        addMappedFilter(environment, "WebSecurityHeaderFilter", new HeaderFilter(headers.build()));

        // A CORS block without allowedOrigins counts as disabled, so no CrossOriginFilter is
        // registered at all.
        if (config.cors().isPresent() && config.cors().get().enabled()) {
            CorsConfiguration cors = config.cors().get();
            FilterRegistration.Dynamic filter =
                    addMappedFilter(environment, "CrossOriginFilter", new CrossOriginFilter());
            setIfPresent(filter, CrossOriginFilter.ALLOWED_ORIGINS_PARAM, cors.allowedOrigins());
            setIfPresent(filter, CrossOriginFilter.ALLOWED_METHODS_PARAM, cors.allowedMethods());
            setIfPresent(filter, CrossOriginFilter.ALLOWED_HEADERS_PARAM, cors.allowedHeaders());
            setIfPresent(filter, CrossOriginFilter.EXPOSED_HEADERS_PARAM, cors.exposedHeaders());
            setIfPresent(filter, CrossOriginFilter.ALLOW_CREDENTIALS_PARAM, cors.allowCredentials());
            setIfPresent(filter, CrossOriginFilter.CHAIN_PREFLIGHT_PARAM, cors.chainPreflight());
            setIfPresent(filter, CrossOriginFilter.PREFLIGHT_MAX_AGE_PARAM, cors.preflightMaxAge());
        }
    }

    private static FilterRegistration.Dynamic addMappedFilter(
            Environment environment, String name, Filter filter) {
        FilterRegistration.Dynamic registration = environment.servlets().addFilter(name, filter);
        // true places this mapping after any already declared, and allOf covers every dispatch
        // type, not only plain requests.
        registration.addMappingForUrlPatterns(EnumSet.allOf(DispatcherType.class), true, "/*");
        return registration;
    }

    private static void putIfPresent(
            ImmutableMap.Builder<String, String> headers, String name, Optional<String> value) {
        if (value.isPresent()) {
            headers.put(name, value.get());
        }
    }

    private static void setIfPresent(FilterRegistration.Dynamic filter, String name, Optional<?> value) {
        if (value.isPresent()) {
            // toString turns a Boolean or Long into text, such as Optional.of(60L) into "60". An
            // absent setting sets no parameter.
            filter.setInitParameter(name, value.get().toString());
        }
    }

    /**
     * Sets the configured security headers on every response.
     */
    private static final class HeaderFilter implements Filter {

        private final Map<String, String> headers;

        HeaderFilter(Map<String, String> headers) {
            this.headers = headers;
        }

        @Override
        public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
                throws IOException, ServletException {
            HttpServletResponse httpResponse = (HttpServletResponse) response;
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // setHeader replaces any value of that name already on the response rather than
                // adding a second one.
                httpResponse.setHeader(header.getKey(), header.getValue());
            }
            // Headers are set before the chain runs, so they are in place whatever later filters
            // do.
            chain.doFilter(request, response);
        }
    }
}
