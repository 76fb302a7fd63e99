package net.zalvaro;

import net.zalvaro.io.JsonWriter;

/** Número JSON; el parser da Long o BigInteger a los enteros y Double al resto. */
public record JsonNumber(Number value) implements JsonValue {
  @Override public String toString() { return JsonWriter.compact(this); }
}
