/*
 * Member-less marker allowed on parameters, methods and fields; with no @Retention it is kept only
 * in class files.
 */
package app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.PARAMETER, ElementType.METHOD, ElementType.FIELD})
public @interface MemberOnly {
}
