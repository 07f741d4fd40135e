/*
 * Holds one fixed set of CORS settings (credentials, allowed headers, methods and origins,
 * preflight chaining, exposed headers and preflight max age), each as a Guava Optional, plus an
 * enabled flag taken from the CorsConfiguration superclass. Instances come from the Builder,
 * either directly, through copyOf, or through fromJson after Jackson fills the Json holder. Each
 * change goes through a with* method, which returns a new instance, or this one when the value is
 * unchanged. Every path ends in the private constructor, the single place where enabled is
 * computed. equals, hashCode and toString all cover the same eight values.
 */
package com.palantir.websecurity;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.primitives.Booleans;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;

/**
 * The class is final, its fields are final and its constructor is private, so an instance never
 * changes after construction. New values come only from builder(), copyOf, fromJson and the with*
 * copies.
 */
@ParametersAreNonnullByDefault
@Immutable
final class ImmutableCorsConfiguration extends CorsConfiguration {
  /**
   * Absent means the setting was never supplied. A present value comes from a builder setter, the
   * JSON holder or a with* call.
   */
  private final Optional<Boolean> allowCredentials;
  private final Optional<String> allowedHeaders;
  private final Optional<String> allowedMethods;
  private final Optional<String> allowedOrigins;
  private final Optional<Boolean> chainPreflight;
  /**
   * No builder setter, JSON property or with* method sets this. The constructor recomputes it from
   * the superclass on every call, including each with* copy.
   */
  private final boolean enabled;
  private final Optional<String> exposedHeaders;
  /**
   * Held as a Long. The plain long overloads box their argument into it.
   */
  private final Optional<Long> preflightMaxAge;

  /**
   * There is no enabled parameter. The seven Optionals are stored without null checks because
   * every caller has already rejected null: the builder setters, fromJson's guards and the with*
   * methods.
   */
  private ImmutableCorsConfiguration(
      Optional<Boolean> allowCredentials,
      Optional<String> allowedHeaders,
      Optional<String> allowedMethods,
      Optional<String> allowedOrigins,
      Optional<Boolean> chainPreflight,
      Optional<String> exposedHeaders,
      Optional<Long> preflightMaxAge) {
    this.allowCredentials = allowCredentials;
    this.allowedHeaders = allowedHeaders;
    this.allowedMethods = allowedMethods;
    this.allowedOrigins = allowedOrigins;
    this.chainPreflight = chainPreflight;
    this.exposedHeaders = exposedHeaders;
    this.preflightMaxAge = preflightMaxAge;
    // super.enabled() runs the CorsConfiguration implementation and skips this class's override,
    // which would return the still-unset field (false). It comes after the other assignments, so
    // any accessor the superclass consults already sees the new values.
    this.enabled = super.enabled();
  }

  /**
   * Jackson serializes each annotated accessor as a property named after the method, so these
   * eight getters set the JSON output shape, enabled included.
   */
  @JsonProperty
  @Override
  public Optional<Boolean> allowCredentials() {
    return allowCredentials;
  }

  @JsonProperty
  @Override
  public Optional<String> allowedHeaders() {
    return allowedHeaders;
  }

  @JsonProperty
  @Override
  public Optional<String> allowedMethods() {
    return allowedMethods;
  }

  @JsonProperty
  @Override
  public Optional<String> allowedOrigins() {
    return allowedOrigins;
  }

  @JsonProperty
  @Override
  public Optional<Boolean> chainPreflight() {
    return chainPreflight;
  }

  /**
   * Returns the value captured at construction and makes no fresh call to the superclass.
   */
  @JsonProperty
  @Override
  public boolean enabled() {
    return enabled;
  }

  @JsonProperty
  @Override
  public Optional<String> exposedHeaders() {
    return exposedHeaders;
  }

  @JsonProperty
  @Override
  public Optional<Long> preflightMaxAge() {
    return preflightMaxAge;
  }

  /**
   * Boxes the value with Optional.of and compares it to the current Optional. For example,
   * withAllowCredentials(true) on an instance already holding Optional.of(true) returns this and
   * allocates nothing. Otherwise only this slot changes.
   */
  public final ImmutableCorsConfiguration withAllowCredentials(boolean value) {
    Optional<Boolean> newValue = Optional.of(value);
    if (this.allowCredentials.equals(newValue)) return this;
    return new ImmutableCorsConfiguration(
        newValue,
        this.allowedHeaders,
        this.allowedMethods,
        this.allowedOrigins,
        this.chainPreflight,
        this.exposedHeaders,
        this.preflightMaxAge);
  }

  /**
   * Optional.absent() clears the setting. A null reference fails in checkNotNull with a
   * NullPointerException that carries the attribute name.
   */
  public final ImmutableCorsConfiguration withAllowCredentials(Optional<Boolean> optional) {
    Optional<Boolean> value = Preconditions.checkNotNull(optional, "allowCredentials");
    if (this.allowCredentials.equals(value)) return this;
    return new ImmutableCorsConfiguration(
        value,
        this.allowedHeaders,
        this.allowedMethods,
        this.allowedOrigins,
        this.chainPreflight,
        this.exposedHeaders,
        this.preflightMaxAge);
  }

  /**
   * Optional.of rejects null, so a null String throws NullPointerException here, before any
   * comparison.
   */
  public final ImmutableCorsConfiguration withAllowedHeaders(String value) {
    Optional<String> newValue = Optional.of(value);
    if (this.allowedHeaders.equals(newValue)) return this;
    return new ImmutableCorsConfiguration(
        this.allowCredentials,
        newValue,
        this.allowedMethods,
        this.allowedOrigins,
        this.chainPreflight,
        this.exposedHeaders,
        this.preflightMaxAge);
  }

  /**
   * Passing Optional.absent() when the slot is already absent returns this unchanged.
   */
  public final ImmutableCorsConfiguration withAllowedHeaders(Optional<String> optional) {
    Optional<String> value = Preconditions.checkNotNull(optional, "allowedHeaders");
    if (this.allowedHeaders.equals(value)) return this;
    return new ImmutableCorsConfiguration(
        this.allowCredentials,
        value,
        this.allowedMethods,
        this.allowedOrigins,
        this.chainPreflight,
        this.exposedHeaders,
        this.preflightMaxAge);
  }

  /**
   * Optional.equals compares by String content, so an equal but distinct string still returns
   * this.
   */
  public final ImmutableCorsConfiguration withAllowedMethods(String value) {
    Optional<String> newValue = Optional.of(value);
    if (this.allowedMethods.equals(newValue)) return this;
    return new ImmutableCorsConfiguration(
        this.allowCredentials,
        this.allowedHeaders,
        newValue,
        this.allowedOrigins,
        this.chainPreflight,
        this.exposedHeaders,
        this.preflightMaxAge);
  }

  /**
   * A present value that differs, or a change from present to absent, produces a copy with only
   * the methods slot replaced.
   */
  public final ImmutableCorsConfiguration withAllowedMethods(Optional<String> optional) {
    Optional<String> value = Preconditions.checkNotNull(optional, "allowedMethods");
    if (this.allowedMethods.equals(value)) return this;
    return new ImmutableCorsConfiguration(
        this.allowCredentials,
        this.allowedHeaders,
        value,
        this.allowedOrigins,
        this.chainPreflight,
        this.exposedHeaders,
        this.preflightMaxAge);
  }

  /**
   * Only the origins slot differs in the copy; the other six Optionals are shared with this
   * instance.
   */
  public final ImmutableCorsConfiguration withAllowedOrigins(String value) {
    Optional<String> newValue = Optional.of(value);
    if (this.allowedOrigins.equals(newValue)) return this;
    return new ImmutableCorsConfiguration(
        this.allowCredentials,
        this.allowedHeaders,
        this.allowedMethods,
        newValue,
        this.chainPreflight,
        this.exposedHeaders,
        this.preflightMaxAge);
  }

  /**
   * A null Optional throws NullPointerException with the message allowedOrigins.
   */
  public final ImmutableCorsConfiguration withAllowedOrigins(Optional<String> optional) {
    Optional<String> value = Preconditions.checkNotNull(optional, "allowedOrigins");
    if (this.allowedOrigins.equals(value)) return this;
    return new ImmutableCorsConfiguration(
        this.allowCredentials,
        this.allowedHeaders,
        this.allowedMethods,
        value,
        this.chainPreflight,
        this.exposedHeaders,
        this.preflightMaxAge);
  }

  /**
   * Optional.of(false) is not equal to absent, so withChainPreflight(false) on an instance with no
   * value set creates a new copy.
   */
  public final ImmutableCorsConfiguration withChainPreflight(boolean value) {
    Optional<Boolean> newValue = Optional.of(value);
    if (this.chainPreflight.equals(newValue)) return this;
    return new ImmutableCorsConfiguration(
        this.allowCredentials,
        this.allowedHeaders,
        this.allowedMethods,
        this.allowedOrigins,
        newValue,
        this.exposedHeaders,
        this.preflightMaxAge);
  }

  /**
   * Passing the same Optional this instance holds returns this.
   */
  public final ImmutableCorsConfiguration withChainPreflight(Optional<Boolean> optional) {
    Optional<Boolean> value = Preconditions.checkNotNull(optional, "chainPreflight");
    if (this.chainPreflight.equals(value)) return this;
    return new ImmutableCorsConfiguration(
        this.allowCredentials,
        this.allowedHeaders,
        this.allowedMethods,
        this.allowedOrigins,
        value,
        this.exposedHeaders,
        this.preflightMaxAge);
  }

  /**
   * A null String fails in Optional.of before the comparison.
   */
  public final ImmutableCorsConfiguration withExposedHeaders(String value) {
    Optional<String> newValue = Optional.of(value);
    if (this.exposedHeaders.equals(newValue)) return this;
    return new ImmutableCorsConfiguration(
        this.allowCredentials,
        this.allowedHeaders,
        this.allowedMethods,
        this.allowedOrigins,
        this.chainPreflight,
        newValue,
        this.preflightMaxAge);
  }

  /**
   * Absent clears exposed headers in the copy; all other slots are carried over.
   */
  public final ImmutableCorsConfiguration withExposedHeaders(Optional<String> optional) {
    Optional<String> value = Preconditions.checkNotNull(optional, "exposedHeaders");
    if (this.exposedHeaders.equals(value)) return this;
    return new ImmutableCorsConfiguration(
        this.allowCredentials,
        this.allowedHeaders,
        this.allowedMethods,
        this.allowedOrigins,
        this.chainPreflight,
        value,
        this.preflightMaxAge);
  }

  /**
   * A long such as 600 boxes to the Long 600L, which equals an existing Optional.of(600L), so the
   * call returns this.
   */
  public final ImmutableCorsConfiguration withPreflightMaxAge(long value) {
    Optional<Long> newValue = Optional.of(value);
    if (this.preflightMaxAge.equals(newValue)) return this;
    return new ImmutableCorsConfiguration(
        this.allowCredentials,
        this.allowedHeaders,
        this.allowedMethods,
        this.allowedOrigins,
        this.chainPreflight,
        this.exposedHeaders,
        newValue);
  }

  /**
   * A null Optional throws NullPointerException with the message preflightMaxAge.
   */
  public final ImmutableCorsConfiguration withPreflightMaxAge(Optional<Long> optional) {
    Optional<Long> value = Preconditions.checkNotNull(optional, "preflightMaxAge");
    if (this.preflightMaxAge.equals(value)) return this;
    return new ImmutableCorsConfiguration(
        this.allowCredentials,
        this.allowedHeaders,
        this.allowedMethods,
        this.allowedOrigins,
        this.chainPreflight,
        this.exposedHeaders,
        value);
  }

  @Override
  public boolean equals(@Nullable Object another) {
    // An identity shortcut. The instanceof test also gives false for null and for any other
    // CorsConfiguration implementation, including the Json holder, even when the values match.
    if (this == another) return true;
    return another instanceof ImmutableCorsConfiguration
        && equalTo((ImmutableCorsConfiguration) another);
  }

  /**
   * Compares all eight values, enabled included, in the same order that hashCode folds them.
   */
  private boolean equalTo(ImmutableCorsConfiguration another) {
    return allowCredentials.equals(another.allowCredentials)
        && allowedHeaders.equals(another.allowedHeaders)
        && allowedMethods.equals(another.allowedMethods)
        && allowedOrigins.equals(another.allowedOrigins)
        && chainPreflight.equals(another.chainPreflight)
        && enabled == another.enabled
        && exposedHeaders.equals(another.exposedHeaders)
        && preflightMaxAge.equals(another.preflightMaxAge);
  }

  @Override
  public int hashCode() {
    // Starts at 31 and folds in each value as h = h * 17 + fieldHash. After the first step h is
    // 527 plus the allowCredentials hash. Int overflow wraps silently, which only changes the hash
    // value.
    int h = 31;
    h = h * 17 + allowCredentials.hashCode();
    h = h * 17 + allowedHeaders.hashCode();
    h = h * 17 + allowedMethods.hashCode();
    h = h * 17 + allowedOrigins.hashCode();
    h = h * 17 + chainPreflight.hashCode();
    // Booleans.hashCode gives 1231 for true and 1237 for false, matching Boolean.hashCode.
    h = h * 17 + Booleans.hashCode(enabled);
    h = h * 17 + exposedHeaders.hashCode();
    h = h * 17 + preflightMaxAge.hashCode();
    return h;
  }

  @Override
  public String toString() {
    // Labels the output CorsConfiguration rather than the class name. Each Optional prints through
    // its own toString, so absent settings appear explicitly.
    return MoreObjects.toStringHelper("CorsConfiguration")
        .add("allowCredentials", allowCredentials)
        .add("allowedHeaders", allowedHeaders)
        .add("allowedMethods", allowedMethods)
        .add("allowedOrigins", allowedOrigins)
        .add("chainPreflight", chainPreflight)
        .add("enabled", enabled)
        .add("exposedHeaders", exposedHeaders)
        .add("preflightMaxAge", preflightMaxAge)
        .toString();
  }

  /**
   * @deprecated Holder for JSON deserialization only.
   *     Use {@link ImmutableCorsConfiguration#builder() builder} to create instances.
   */
  @Deprecated
  @JsonDeserialize
  static final class Json extends CorsConfiguration {
    /**
     * These slots default to absent, so a property missing from the JSON stays absent after
     * fromJson.
     */
    Optional<Boolean> allowCredentials = Optional.absent();
    Optional<String> allowedHeaders = Optional.absent();
    Optional<String> allowedMethods = Optional.absent();
    Optional<String> allowedOrigins = Optional.absent();
    Optional<Boolean> chainPreflight = Optional.absent();
    Optional<String> exposedHeaders = Optional.absent();
    Optional<Long> preflightMaxAge = Optional.absent();
    /**
     * Jackson calls a setter for each matching property in the input. No setter exists for
     * enabled.
     */
    @JsonProperty
    public void setAllowCredentials(Optional<Boolean> allowCredentials) {
      this.allowCredentials = allowCredentials;
    }
    @JsonProperty
    public void setAllowedHeaders(Optional<String> allowedHeaders) {
      this.allowedHeaders = allowedHeaders;
    }
    @JsonProperty
    public void setAllowedMethods(Optional<String> allowedMethods) {
      this.allowedMethods = allowedMethods;
    }
    @JsonProperty
    public void setAllowedOrigins(Optional<String> allowedOrigins) {
      this.allowedOrigins = allowedOrigins;
    }
    @JsonProperty
    public void setChainPreflight(Optional<Boolean> chainPreflight) {
      this.chainPreflight = chainPreflight;
    }
    @JsonProperty
    public void setExposedHeaders(Optional<String> exposedHeaders) {
      this.exposedHeaders = exposedHeaders;
    }
    @JsonProperty
    public void setPreflightMaxAge(Optional<Long> preflightMaxAge) {
      this.preflightMaxAge = preflightMaxAge;
    }
    /**
     * Every accessor throws UnsupportedOperationException, so reading the holder through the
     * CorsConfiguration API fails at once. Only fromJson reads its fields, and it reads them
     * directly.
     */
    @Override
    public Optional<Boolean> allowCredentials() { throw new UnsupportedOperationException(); }
    @Override
    public Optional<String> allowedHeaders() { throw new UnsupportedOperationException(); }
    @Override
    public Optional<String> allowedMethods() { throw new UnsupportedOperationException(); }
    @Override
    public Optional<String> allowedOrigins() { throw new UnsupportedOperationException(); }
    @Override
    public Optional<Boolean> chainPreflight() { throw new UnsupportedOperationException(); }
    @Override
    public boolean enabled() { throw new UnsupportedOperationException(); }
    @Override
    public Optional<String> exposedHeaders() { throw new UnsupportedOperationException(); }
    @Override
    public Optional<Long> preflightMaxAge() { throw new UnsupportedOperationException(); }
  }

  /**
   * @deprecated Factory used only by JSON deserialization.
   *     Use {@link ImmutableCorsConfiguration#builder() builder} to create instances.
   */
  @Deprecated
  @JsonCreator
  static ImmutableCorsConfiguration fromJson(Json json) {
    // Starts from a fresh builder whose slots are all absent, then copies in the holder's fields
    // one by one.
    ImmutableCorsConfiguration.Builder builder = ImmutableCorsConfiguration.builder();
    // Checks for null rather than isPresent, because a setter may have stored null. Passing null
    // to the builder's Optional overload would fail in checkNotNull; skipping it leaves the slot
    // absent. A present or absent Optional is copied as is.
    if (json.allowCredentials != null) {
      builder.allowCredentials(json.allowCredentials);
    }
    if (json.allowedHeaders != null) {
      builder.allowedHeaders(json.allowedHeaders);
    }
    if (json.allowedMethods != null) {
      builder.allowedMethods(json.allowedMethods);
    }
    if (json.allowedOrigins != null) {
      builder.allowedOrigins(json.allowedOrigins);
    }
    if (json.chainPreflight != null) {
      builder.chainPreflight(json.chainPreflight);
    }
    if (json.exposedHeaders != null) {
      builder.exposedHeaders(json.exposedHeaders);
    }
    if (json.preflightMaxAge != null) {
      builder.preflightMaxAge(json.preflightMaxAge);
    }
    // Goes through build(), so the constructor computes enabled here as it does for every other
    // instance.
    return builder.build();
  }

  /**
   * Creates an immutable copy of a {@link CorsConfiguration} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable CorsConfiguration instance
   */
  public static ImmutableCorsConfiguration copyOf(CorsConfiguration instance) {
    // An argument that is already immutable is returned itself, so copyOf(x) == x. A null argument
    // fails the instanceof test, then throws NullPointerException in from.
    if (instance instanceof ImmutableCorsConfiguration) {
      return (ImmutableCorsConfiguration) instance;
    }
    return ImmutableCorsConfiguration.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableCorsConfiguration ImmutableCorsConfiguration}.
   * @return A new ImmutableCorsConfiguration builder
   */
  public static ImmutableCorsConfiguration.Builder builder() {
    // Each call returns an independent builder with every slot absent.
    return new ImmutableCorsConfiguration.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableCorsConfiguration ImmutableCorsConfiguration}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @NotThreadSafe
  static final class Builder implements CorsConfiguration.Builder {
    /**
     * With no setter calls, build() yields an instance whose seven Optional settings are all
     * absent.
     */
    private Optional<Boolean> allowCredentials = Optional.absent();
    private Optional<String> allowedHeaders = Optional.absent();
    private Optional<String> allowedMethods = Optional.absent();
    private Optional<String> allowedOrigins = Optional.absent();
    private Optional<Boolean> chainPreflight = Optional.absent();
    private Optional<String> exposedHeaders = Optional.absent();
    private Optional<Long> preflightMaxAge = Optional.absent();

    /**
     * Private, so a Builder can only be obtained through builder().
     */
    private Builder() {}

    /**
     * Fill a builder with attribute values from the provided {@code CorsConfiguration} instance.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final ImmutableCorsConfiguration.Builder from(CorsConfiguration instance) {
      // A null instance throws NullPointerException with the message instance.
      Preconditions.checkNotNull(instance, "instance");
      Optional<Boolean> allowCredentialsOptional = instance.allowCredentials();
      // Only present values are copied, so an absent value in the source never clears a slot set
      // earlier. For example, builder().allowedOrigins("a").from(x), where x has no origins, keeps
      // "a". enabled is not read from the source; the constructor recomputes it in build.
      if (allowCredentialsOptional.isPresent()) {
        allowCredentials(allowCredentialsOptional);
      }
      Optional<String> allowedHeadersOptional = instance.allowedHeaders();
      if (allowedHeadersOptional.isPresent()) {
        allowedHeaders(allowedHeadersOptional);
      }
      Optional<String> allowedMethodsOptional = instance.allowedMethods();
      if (allowedMethodsOptional.isPresent()) {
        allowedMethods(allowedMethodsOptional);
      }
      Optional<String> allowedOriginsOptional = instance.allowedOrigins();
      if (allowedOriginsOptional.isPresent()) {
        allowedOrigins(allowedOriginsOptional);
      }
      Optional<Boolean> chainPreflightOptional = instance.chainPreflight();
      if (chainPreflightOptional.isPresent()) {
        chainPreflight(chainPreflightOptional);
      }
      Optional<String> exposedHeadersOptional = instance.exposedHeaders();
      if (exposedHeadersOptional.isPresent()) {
        exposedHeaders(exposedHeadersOptional);
      }
      Optional<Long> preflightMaxAgeOptional = instance.preflightMaxAge();
      if (preflightMaxAgeOptional.isPresent()) {
        preflightMaxAge(preflightMaxAgeOptional);
      }
      return this;
    }

    @Override
    public final ImmutableCorsConfiguration.Builder allowCredentials(boolean allowCredentials) {
      // Each setter overwrites its slot, so the last call for an attribute wins. It returns this
      // so calls can be chained.
      this.allowCredentials = Optional.of(allowCredentials);
      return this;
    }

    public final ImmutableCorsConfiguration.Builder allowCredentials(Optional<Boolean> allowCredentials) {
      // Absent clears the slot; a null Optional throws NullPointerException with the attribute
      // name.
      this.allowCredentials = Preconditions.checkNotNull(allowCredentials, "allowCredentials");
      return this;
    }

    @Override
    public final ImmutableCorsConfiguration.Builder allowedHeaders(String allowedHeaders) {
      // Optional.of throws NullPointerException on a null String, so the slot can never hold a
      // present null.
      this.allowedHeaders = Optional.of(allowedHeaders);
      return this;
    }

    public final ImmutableCorsConfiguration.Builder allowedHeaders(Optional<String> allowedHeaders) {
      this.allowedHeaders = Preconditions.checkNotNull(allowedHeaders, "allowedHeaders");
      return this;
    }

    @Override
    public final ImmutableCorsConfiguration.Builder allowedMethods(String allowedMethods) {
      this.allowedMethods = Optional.of(allowedMethods);
      return this;
    }

    public final ImmutableCorsConfiguration.Builder allowedMethods(Optional<String> allowedMethods) {
      this.allowedMethods = Preconditions.checkNotNull(allowedMethods, "allowedMethods");
      return this;
    }

    @Override
    public final ImmutableCorsConfiguration.Builder allowedOrigins(String allowedOrigins) {
      this.allowedOrigins = Optional.of(allowedOrigins);
      return this;
    }

    public final ImmutableCorsConfiguration.Builder allowedOrigins(Optional<String> allowedOrigins) {
      // Replaces whatever from() or an earlier setter stored for origins.
      this.allowedOrigins = Preconditions.checkNotNull(allowedOrigins, "allowedOrigins");
      return this;
    }

    @Override
    public final ImmutableCorsConfiguration.Builder chainPreflight(boolean chainPreflight) {
      // Storing Optional.of(false) differs from leaving the slot absent, and equals treats the two
      // as different.
      this.chainPreflight = Optional.of(chainPreflight);
      return this;
    }

    public final ImmutableCorsConfiguration.Builder chainPreflight(Optional<Boolean> chainPreflight) {
      this.chainPreflight = Preconditions.checkNotNull(chainPreflight, "chainPreflight");
      return this;
    }

    @Override
    public final ImmutableCorsConfiguration.Builder exposedHeaders(String exposedHeaders) {
      this.exposedHeaders = Optional.of(exposedHeaders);
      return this;
    }

    public final ImmutableCorsConfiguration.Builder exposedHeaders(Optional<String> exposedHeaders) {
      this.exposedHeaders = Preconditions.checkNotNull(exposedHeaders, "exposedHeaders");
      return this;
    }

    @Override
    public final ImmutableCorsConfiguration.Builder preflightMaxAge(long preflightMaxAge) {
      // The long boxes to Long, matching the slot's type.
      this.preflightMaxAge = Optional.of(preflightMaxAge);
      return this;
    }

    public final ImmutableCorsConfiguration.Builder preflightMaxAge(Optional<Long> preflightMaxAge) {
      this.preflightMaxAge = Preconditions.checkNotNull(preflightMaxAge, "preflightMaxAge");
      return this;
    }

    /**
     * Builds a new {@link ImmutableCorsConfiguration ImmutableCorsConfiguration}.
     * @return An immutable instance of CorsConfiguration
     */
    @Override
    public ImmutableCorsConfiguration build() {
      // The builder is not reset, so calling build again returns another instance with the same
      // values that shares the same Optional objects.
      return new ImmutableCorsConfiguration(
          allowCredentials, 
          allowedHeaders, 
          allowedMethods, 
          allowedOrigins, 
          chainPreflight, 
          exposedHeaders, 
          preflightMaxAge);
    }
  }
}
