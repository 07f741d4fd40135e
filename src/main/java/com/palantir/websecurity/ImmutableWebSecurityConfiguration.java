package com.palantir.websecurity;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;

/**
 * Immutable implementation of {@link WebSecurityConfiguration}.
 * <p>
 * Use the builder to create immutable instances:
 * {@code ImmutableWebSecurityConfiguration.builder()}.
 */
@ParametersAreNonnullByDefault
@Immutable
final class ImmutableWebSecurityConfiguration
    extends WebSecurityConfiguration {
  /**
   * All five attributes are non-null Optionals. An unset attribute is Optional.absent(), never
   * null, and equals, hashCode and toString dereference each field without a check.
   */
  private final Optional<String> contentSecurityPolicy;
  private final Optional<String> contentTypeOptions;
  private final Optional<String> frameOptions;
  private final Optional<String> xssProtection;
  private final Optional<CorsConfiguration> cors;

  /**
   * Performs no null checks. Every caller passes one of three things: an Optional already passed
   * through checkNotNull, the result of Optional.of, or the builder's absent defaults.
   */
  private ImmutableWebSecurityConfiguration(
      Optional<String> contentSecurityPolicy,
      Optional<String> contentTypeOptions,
      Optional<String> frameOptions,
      Optional<String> xssProtection,
      Optional<CorsConfiguration> cors) {
    this.contentSecurityPolicy = contentSecurityPolicy;
    this.contentTypeOptions = contentTypeOptions;
    this.frameOptions = frameOptions;
    this.xssProtection = xssProtection;
    this.cors = cors;
  }

  /**
   * @return The value of the {@code contentSecurityPolicy} attribute
   */
  @JsonProperty
  @Override
  public Optional<String> contentSecurityPolicy() {
    return contentSecurityPolicy;
  }

  /**
   * @return The value of the {@code contentTypeOptions} attribute
   */
  @JsonProperty
  @Override
  public Optional<String> contentTypeOptions() {
    return contentTypeOptions;
  }

  /**
   * @return The value of the {@code frameOptions} attribute
   */
  @JsonProperty
  @Override
  public Optional<String> frameOptions() {
    return frameOptions;
  }

  /**
   * @return The value of the {@code xssProtection} attribute
   */
  @JsonProperty
  @Override
  public Optional<String> xssProtection() {
    return xssProtection;
  }

  /**
   * @return The value of the {@code cors} attribute
   */
  @JsonProperty
  @Override
  public Optional<CorsConfiguration> cors() {
    return cors;
  }

  /**
   * Copy the current immutable object by setting a present value for the {@link WebSecurityConfiguration#contentSecurityPolicy() contentSecurityPolicy} attribute.
   * An equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for contentSecurityPolicy
   * @return A modified copy of {@code this} object
   */
  public final ImmutableWebSecurityConfiguration withContentSecurityPolicy(String value) {
    // Optional.of throws NullPointerException for a null value, so null cannot clear the attribute
    // here. Clearing needs Optional.absent() through the Optional overload.
    Optional<String> newValue = Optional.of(value);
    // Returning this on an equal value means callers can detect a no-op change by reference
    // comparison, and no allocation happens.
    if (this.contentSecurityPolicy.equals(newValue)) return this;
    return new ImmutableWebSecurityConfiguration(newValue, this.contentTypeOptions, this.frameOptions, this.xssProtection, this.cors);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link WebSecurityConfiguration#contentSecurityPolicy() contentSecurityPolicy} attribute.
   * An equality check is used to prevent copying of the same value by returning {@code this}.
   * @param optional A value for contentSecurityPolicy
   * @return A modified copy of {@code this} object
   */
  public final ImmutableWebSecurityConfiguration withContentSecurityPolicy(Optional<String> optional) {
    // Only a null Optional is rejected, with the attribute name as the message. Optional.absent()
    // is accepted and clears the attribute.
    Optional<String> value = Preconditions.checkNotNull(optional, "contentSecurityPolicy");
    if (this.contentSecurityPolicy.equals(value)) return this;
    return new ImmutableWebSecurityConfiguration(value, this.contentTypeOptions, this.frameOptions, this.xssProtection, this.cors);
  }

  /**
   * Copy the current immutable object by setting a present value for the {@link WebSecurityConfiguration#contentTypeOptions() contentTypeOptions} attribute.
   * An equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for contentTypeOptions
   * @return A modified copy of {@code this} object
   */
  public final ImmutableWebSecurityConfiguration withContentTypeOptions(String value) {
    Optional<String> newValue = Optional.of(value);
    if (this.contentTypeOptions.equals(newValue)) return this;
    return new ImmutableWebSecurityConfiguration(this.contentSecurityPolicy, newValue, this.frameOptions, this.xssProtection, this.cors);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link WebSecurityConfiguration#contentTypeOptions() contentTypeOptions} attribute.
   * An equality check is used to prevent copying of the same value by returning {@code this}.
   * @param optional A value for contentTypeOptions
   * @return A modified copy of {@code this} object
   */
  public final ImmutableWebSecurityConfiguration withContentTypeOptions(Optional<String> optional) {
    Optional<String> value = Preconditions.checkNotNull(optional, "contentTypeOptions");
    if (this.contentTypeOptions.equals(value)) return this;
    return new ImmutableWebSecurityConfiguration(this.contentSecurityPolicy, value, this.frameOptions, this.xssProtection, this.cors);
  }

  /**
   * Copy the current immutable object by setting a present value for the {@link WebSecurityConfiguration#frameOptions() frameOptions} attribute.
   * An equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for frameOptions
   * @return A modified copy of {@code this} object
   */
  public final ImmutableWebSecurityConfiguration withFrameOptions(String value) {
    Optional<String> newValue = Optional.of(value);
    if (this.frameOptions.equals(newValue)) return this;
    return new ImmutableWebSecurityConfiguration(this.contentSecurityPolicy, this.contentTypeOptions, newValue, this.xssProtection, this.cors);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link WebSecurityConfiguration#frameOptions() frameOptions} attribute.
   * An equality check is used to prevent copying of the same value by returning {@code this}.
   * @param optional A value for frameOptions
   * @return A modified copy of {@code this} object
   */
  public final ImmutableWebSecurityConfiguration withFrameOptions(Optional<String> optional) {
    Optional<String> value = Preconditions.checkNotNull(optional, "frameOptions");
    if (this.frameOptions.equals(value)) return this;
    return new ImmutableWebSecurityConfiguration(this.contentSecurityPolicy, this.contentTypeOptions, value, this.xssProtection, this.cors);
  }

  /**
   * Copy the current immutable object by setting a present value for the {@link WebSecurityConfiguration#xssProtection() xssProtection} attribute.
   * An equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for xssProtection
   * @return A modified copy of {@code this} object
   */
  public final ImmutableWebSecurityConfiguration withXssProtection(String value) {
    Optional<String> newValue = Optional.of(value);
    if (this.xssProtection.equals(newValue)) return this;
    return new ImmutableWebSecurityConfiguration(this.contentSecurityPolicy, this.contentTypeOptions, this.frameOptions, newValue, this.cors);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link WebSecurityConfiguration#xssProtection() xssProtection} attribute.
   * An equality check is used to prevent copying of the same value by returning {@code this}.
   * @param optional A value for xssProtection
   * @return A modified copy of {@code this} object
   */
  public final ImmutableWebSecurityConfiguration withXssProtection(Optional<String> optional) {
    Optional<String> value = Preconditions.checkNotNull(optional, "xssProtection");
    if (this.xssProtection.equals(value)) return this;
    return new ImmutableWebSecurityConfiguration(this.contentSecurityPolicy, this.contentTypeOptions, this.frameOptions, value, this.cors);
  }

  /**
   * Copy the current immutable object by setting a present value for the optional {@link WebSecurityConfiguration#cors() cors} attribute.
   * @param value The value for cors
   * @return A modified copy of {@code this} object
   */
  public final ImmutableWebSecurityConfiguration withCors(CorsConfiguration value) {
    Optional<CorsConfiguration> newValue = Optional.of(value);
    // Unlike the string withers, cors is compared by reference. The same object returns this, but
    // an equal yet distinct CorsConfiguration still produces a new copy.
    if (this.cors.isPresent() && this.cors.get() == value) {
      return this;
    }
    return new ImmutableWebSecurityConfiguration(this.contentSecurityPolicy, this.contentTypeOptions, this.frameOptions, this.xssProtection, newValue);
  }

  /**
   * Copy the current immutable object by setting an optional value for the {@link WebSecurityConfiguration#cors() cors} attribute.
   * A reference equality check is used on the inner value to prevent copying of the same value by returning {@code this}.
   * @param optional The value for cors
   * @return A modified copy of {@code this} object
   */
  public final ImmutableWebSecurityConfiguration withCors(Optional<CorsConfiguration> optional) {
    Optional<CorsConfiguration> value = Preconditions.checkNotNull(optional, "cors");
    // Both absent counts as unchanged. Switching from present to absent, or from absent to
    // present, always builds a new instance.
    if (!this.cors.isPresent() && !value.isPresent()) return this;
    // Reference comparison again, matching withCors(CorsConfiguration). Value equality of the
    // inner CorsConfiguration is not consulted here.
    if (this.cors.isPresent() && value.isPresent() && this.cors.get() == value.get()) return this;
    return new ImmutableWebSecurityConfiguration(this.contentSecurityPolicy, this.contentTypeOptions, this.frameOptions, this.xssProtection, value);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableWebSecurityConfiguration} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(@Nullable Object another) {
    if (this == another) return true;
    return another instanceof ImmutableWebSecurityConfiguration
        && equalTo((ImmutableWebSecurityConfiguration) another);
  }

  private boolean equalTo(ImmutableWebSecurityConfiguration another) {
    // Here cors goes through Optional.equals, which compares the inner values, while withCors
    // compares by reference. An instance built by withCors can therefore still be equal to the
    // original. Any attribute added here must also be folded into hashCode.
    return contentSecurityPolicy.equals(another.contentSecurityPolicy)
        && contentTypeOptions.equals(another.contentTypeOptions)
        && frameOptions.equals(another.frameOptions)
        && xssProtection.equals(another.xssProtection)
        && cors.equals(another.cors);
  }

  /**
   * Computes a hash code from attributes: {@code contentSecurityPolicy}, {@code contentTypeOptions}, {@code frameOptions}, {@code xssProtection}, {@code cors}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    // Seed 31, then each attribute is folded in as h * 17 + hash, and int overflow wraps silently.
    // The full result is 31*17^5 + csp*17^4 + cto*17^3 + fo*17^2 + xss*17 + cors. The seed term
    // alone is 31 * 1419857 = 44015567. Attribute order changes the result, so it must follow the
    // same field order on every run.
    int h = 31;
    h = h * 17 + contentSecurityPolicy.hashCode();
    h = h * 17 + contentTypeOptions.hashCode();
    h = h * 17 + frameOptions.hashCode();
    h = h * 17 + xssProtection.hashCode();
    h = h * 17 + cors.hashCode();
    return h;
  }

  /**
   * Prints the immutable value {@code WebSecurityConfiguration} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    // The label is the abstract type name, not this class name. Absent attributes print as
    // Optional.absent().
    return MoreObjects.toStringHelper("WebSecurityConfiguration")
        .add("contentSecurityPolicy", contentSecurityPolicy)
        .add("contentTypeOptions", contentTypeOptions)
        .add("frameOptions", frameOptions)
        .add("xssProtection", xssProtection)
        .add("cors", cors)
        .toString();
  }

  /**
   * Utility type used to correctly read immutable object from JSON representation.
   * @deprecated Do not use this type directly, it exists only for the <em>Jackson</em>-binding infrastructure
   */
  @Deprecated
  @JsonDeserialize
  static final class Json extends WebSecurityConfiguration {
    /**
     * Fields start absent, so a property missing from the JSON leaves the attribute absent rather
     * than null.
     */
    Optional<String> contentSecurityPolicy = Optional.absent();
    Optional<String> contentTypeOptions = Optional.absent();
    Optional<String> frameOptions = Optional.absent();
    Optional<String> xssProtection = Optional.absent();
    Optional<CorsConfiguration> cors = Optional.absent();
    /**
     * Setters store whatever Jackson supplies without checks. If that is null, fromJson skips the
     * field and the builder's absent default stays in place.
     */
    @JsonProperty
    public void setContentSecurityPolicy(Optional<String> contentSecurityPolicy) {
      this.contentSecurityPolicy = contentSecurityPolicy;
    }
    @JsonProperty
    public void setContentTypeOptions(Optional<String> contentTypeOptions) {
      this.contentTypeOptions = contentTypeOptions;
    }
    @JsonProperty
    public void setFrameOptions(Optional<String> frameOptions) {
      this.frameOptions = frameOptions;
    }
    @JsonProperty
    public void setXssProtection(Optional<String> xssProtection) {
      this.xssProtection = xssProtection;
    }
    @JsonProperty
    public void setCors(Optional<CorsConfiguration> cors) {
      this.cors = cors;
    }
    /**
     * These accessors throw because this class only carries deserialized values into fromJson. It
     * is never handed out as a configuration.
     */
    @Override
    public Optional<String> contentSecurityPolicy() { throw new java.lang.UnsupportedOperationException(); }
    @Override
    public Optional<String> contentTypeOptions() { throw new java.lang.UnsupportedOperationException(); }
    @Override
    public Optional<String> frameOptions() { throw new java.lang.UnsupportedOperationException(); }
    @Override
    public Optional<String> xssProtection() { throw new java.lang.UnsupportedOperationException(); }
    @Override
    public Optional<CorsConfiguration> cors() { throw new java.lang.UnsupportedOperationException(); }
  }

  /**
   * @param json A JSON-bindable data structure
   * @return An immutable value type
   * @deprecated Do not use this method directly, it exists only for the <em>Jackson</em>-binding infrastructure
   */
  @Deprecated
  @JsonCreator
  static ImmutableWebSecurityConfiguration fromJson(Json json) {
    // Jackson binds into Json first, and the values are then copied through the builder. The null
    // checks matter because the builder's Optional overloads reject null with
    // NullPointerException.
    ImmutableWebSecurityConfiguration.Builder builder = ImmutableWebSecurityConfiguration.builder();
    if (null != json.contentSecurityPolicy) {
      builder.contentSecurityPolicy(json.contentSecurityPolicy);
    }
    if (null != json.contentTypeOptions) {
      builder.contentTypeOptions(json.contentTypeOptions);
    }
    if (null != json.frameOptions) {
      builder.frameOptions(json.frameOptions);
    }
    if (null != json.xssProtection) {
      builder.xssProtection(json.xssProtection);
    }
    if (null != json.cors) {
      builder.cors(json.cors);
    }
    // No attribute is required, so this always succeeds. An empty JSON object yields an instance
    // with all five attributes absent.
    return builder.build();
  }

  /**
   * Creates an immutable copy of a {@link WebSecurityConfiguration} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable WebSecurityConfiguration instance
   */
  public static ImmutableWebSecurityConfiguration copyOf(WebSecurityConfiguration instance) {
    // Returns the argument itself rather than a copy, relying on this class having no mutable
    // state. A null argument fails the instanceof test and reaches from(), which throws
    // NullPointerException with the message "instance".
    if (instance instanceof ImmutableWebSecurityConfiguration) {
      return (ImmutableWebSecurityConfiguration) instance;
    }
    return ImmutableWebSecurityConfiguration.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableWebSecurityConfiguration ImmutableWebSecurityConfiguration}.
   * @return A new ImmutableWebSecurityConfiguration builder
   */
  public static ImmutableWebSecurityConfiguration.Builder builder() {
    return new ImmutableWebSecurityConfiguration.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableWebSecurityConfiguration ImmutableWebSecurityConfiguration}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @NotThreadSafe
  static final class Builder implements WebSecurityConfiguration.Builder {
    /**
     * Every attribute defaults to absent, so build() never fails for a missing value.
     */
    private Optional<String> contentSecurityPolicy = Optional.absent();
    private Optional<String> contentTypeOptions = Optional.absent();
    private Optional<String> frameOptions = Optional.absent();
    private Optional<String> xssProtection = Optional.absent();
    private Optional<CorsConfiguration> cors = Optional.absent();

    /**
     * Private, so builder() is the only way to obtain one.
     */
    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code WebSecurityConfiguration} instance.
     * Absent optional values will not replace present values.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    @Override
    public final ImmutableWebSecurityConfiguration.Builder from(WebSecurityConfiguration instance) {
      Preconditions.checkNotNull(instance, "instance");
      Optional<String> contentSecurityPolicyOptional = instance.contentSecurityPolicy();
      // Only present values are copied, so from() never clears an attribute already set. Calling
      // from() on several instances merges them, and later present values overwrite earlier ones.
      if (contentSecurityPolicyOptional.isPresent()) {
        contentSecurityPolicy(contentSecurityPolicyOptional);
      }
      Optional<String> contentTypeOptionsOptional = instance.contentTypeOptions();
      if (contentTypeOptionsOptional.isPresent()) {
        contentTypeOptions(contentTypeOptionsOptional);
      }
      Optional<String> frameOptionsOptional = instance.frameOptions();
      if (frameOptionsOptional.isPresent()) {
        frameOptions(frameOptionsOptional);
      }
      Optional<String> xssProtectionOptional = instance.xssProtection();
      if (xssProtectionOptional.isPresent()) {
        xssProtection(xssProtectionOptional);
      }
      Optional<CorsConfiguration> corsOptional = instance.cors();
      if (corsOptional.isPresent()) {
        cors(corsOptional);
      }
      return this;
    }

    /**
     * Initializes the value for the {@link WebSecurityConfiguration#contentSecurityPolicy() contentSecurityPolicy} attribute.
     * @param contentSecurityPolicy The value for contentSecurityPolicy
     * @return {@code this} builder for use in a chained invocation
     */
    @Override
    public final ImmutableWebSecurityConfiguration.Builder contentSecurityPolicy(String contentSecurityPolicy) {
      // Optional.of throws NullPointerException for null. Use the Optional overload with
      // Optional.absent() to unset.
      this.contentSecurityPolicy = Optional.of(contentSecurityPolicy);
      return this;
    }

    /**
     * Initializes the optional value {@link WebSecurityConfiguration#contentSecurityPolicy() contentSecurityPolicy} to contentSecurityPolicy.
     * @param contentSecurityPolicy The value for contentSecurityPolicy
     * @return {@code this} builder for use in a chained invocation
     */
    public final ImmutableWebSecurityConfiguration.Builder contentSecurityPolicy(Optional<String> contentSecurityPolicy) {
      // Accepts Optional.absent() to clear a value set earlier. Only a null Optional is rejected.
      this.contentSecurityPolicy = Preconditions.checkNotNull(contentSecurityPolicy, "contentSecurityPolicy");
      return this;
    }

    /**
     * Initializes the value for the {@link WebSecurityConfiguration#contentTypeOptions() contentTypeOptions} attribute.
     * @param contentTypeOptions The value for contentTypeOptions
     * @return {@code this} builder for use in a chained invocation
     */
    @Override
    public final ImmutableWebSecurityConfiguration.Builder contentTypeOptions(String contentTypeOptions) {
      this.contentTypeOptions = Optional.of(contentTypeOptions);
      return this;
    }

    /**
     * Initializes the optional value {@link WebSecurityConfiguration#contentTypeOptions() contentTypeOptions} to contentTypeOptions.
     * @param contentTypeOptions The value for contentTypeOptions
     * @return {@code this} builder for use in a chained invocation
     */
    public final ImmutableWebSecurityConfiguration.Builder contentTypeOptions(Optional<String> contentTypeOptions) {
      this.contentTypeOptions = Preconditions.checkNotNull(contentTypeOptions, "contentTypeOptions");
      return this;
    }

    /**
     * Initializes the value for the {@link WebSecurityConfiguration#frameOptions() frameOptions} attribute.
     * @param frameOptions The value for frameOptions
     * @return {@code this} builder for use in a chained invocation
     */
    @Override
    public final ImmutableWebSecurityConfiguration.Builder frameOptions(String frameOptions) {
      this.frameOptions = Optional.of(frameOptions);
      return this;
    }

    /**
     * Initializes the optional value {@link WebSecurityConfiguration#frameOptions() frameOptions} to frameOptions.
     * @param frameOptions The value for frameOptions
     * @return {@code this} builder for use in a chained invocation
     */
    public final ImmutableWebSecurityConfiguration.Builder frameOptions(Optional<String> frameOptions) {
      this.frameOptions = Preconditions.checkNotNull(frameOptions, "frameOptions");
      return this;
    }

    /**
     * Initializes the value for the {@link WebSecurityConfiguration#xssProtection() xssProtection} attribute.
     * @param xssProtection The value for xssProtection
     * @return {@code this} builder for use in a chained invocation
     */
    @Override
    public final ImmutableWebSecurityConfiguration.Builder xssProtection(String xssProtection) {
      this.xssProtection = Optional.of(xssProtection);
      return this;
    }

    /**
     * Initializes the optional value {@link WebSecurityConfiguration#xssProtection() xssProtection} to xssProtection.
     * @param xssProtection The value for xssProtection
     * @return {@code this} builder for use in a chained invocation
     */
    public final ImmutableWebSecurityConfiguration.Builder xssProtection(Optional<String> xssProtection) {
      this.xssProtection = Preconditions.checkNotNull(xssProtection, "xssProtection");
      return this;
    }

    /**
     * Initializes the optional value {@link WebSecurityConfiguration#cors() cors} to cors.
     * @param cors The value for cors
     * @return {@code this} builder for chained invocation
     */
    @Override
    public final ImmutableWebSecurityConfiguration.Builder cors(CorsConfiguration cors) {
      // Replaces any earlier cors value, including one copied by from().
      this.cors = Optional.of(cors);
      return this;
    }

    /**
     * Initializes the optional value {@link WebSecurityConfiguration#cors() cors} to cors.
     * @param cors The value for cors
     * @return {@code this} builder for use in a chained invocation
     */
    public final ImmutableWebSecurityConfiguration.Builder cors(Optional<CorsConfiguration> cors) {
      this.cors = Preconditions.checkNotNull(cors, "cors");
      return this;
    }

    /**
     * Builds a new {@link ImmutableWebSecurityConfiguration ImmutableWebSecurityConfiguration}.
     * @return An immutable instance of WebSecurityConfiguration
     */
    @Override
    public ImmutableWebSecurityConfiguration build() {
      // May be called repeatedly. Each call yields an independent instance holding the current
      // Optionals, and later builder changes do not affect instances already built.
      return new ImmutableWebSecurityConfiguration(
          contentSecurityPolicy,
          contentTypeOptions,
          frameOptions,
          xssProtection,
          cors);
    }
  }
}
