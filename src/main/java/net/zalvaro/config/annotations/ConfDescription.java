package net.zalvaro.config.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Descripción de una clave o de una categoría para la UI.
 * Úsalo en tipos, record components o fields.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.RECORD_COMPONENT, ElementType.FIELD})
public @interface ConfDescription {
    // Description text; the TYPE target lets a whole model class carry one as well.
    String value();
}
