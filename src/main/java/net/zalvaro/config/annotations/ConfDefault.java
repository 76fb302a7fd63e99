package net.zalvaro.config.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Valor por defecto embebido como JSON liviano para documentación/UX.
 * Ejemplos:
 *   @ConfDefault(json = "true")
 *   @ConfDefault(json = "\"https://localhost:8080\"")
 *   @ConfDefault(json = "[]")
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.RECORD_COMPONENT, ElementType.FIELD})
public @interface ConfDefault {
    // Raw JSON text kept as a string; nothing here parses or checks it.
    String json();
}
