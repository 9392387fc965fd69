/*
 * Kept at runtime so reflection can see it. DefaultComponentResolver uses it to choose a
 * constructor.
 */
package im.getsocial.sdk.internal.purchase.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.CONSTRUCTOR})
public @interface Inject {
}
