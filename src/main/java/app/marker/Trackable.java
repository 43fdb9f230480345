/*
 * A marker with no members for parameters, methods and fields, using default class retention.
 */
package app.marker;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({
  ElementType.PARAMETER, ElementType.METHOD, ElementType.FIELD})
public @interface Trackable {}
