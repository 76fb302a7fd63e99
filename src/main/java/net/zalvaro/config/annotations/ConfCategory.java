package net.zalvaro.config.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Categoría visual para la UI (agrupación).
 * Úsalo en record components o fields.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.RECORD_COMPONENT, ElementType.FIELD})
public @interface ConfCategory {
    // Category name; runtime retention keeps it readable through reflection on fields and record
    // components.
    String value();
}
