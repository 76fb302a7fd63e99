package net.zalvaro;

/**
 * Valor JSON. El toString() de cada valor es su texto JSON compacto.
 */
public interface JsonValue {}
