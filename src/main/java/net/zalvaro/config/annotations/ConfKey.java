package net.zalvaro.config.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Clave lógica (alias de nombre JSON).
 * Permite mapear un campo Java a una key distinta en el JSON.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.RECORD_COMPONENT, ElementType.FIELD})
public @interface ConfKey {
    // JSON key to use in place of the Java member name.
    String value();
}
