package com.palantir.websecurity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

import org.immutables.value.Value;

/** Style template for the generated immutable implementation classes. */
@Value.Style(visibility = Value.Style.ImplementationVisibility.PACKAGE)
@Target({ElementType.PACKAGE, ElementType.TYPE})
@interface ImmutableStyles {}
