package net.zalvaro;

import net.zalvaro.io.JsonWriter;

/** Texto JSON. */
public record JsonString(String value) implements JsonValue {
  @Override public String toString() { return JsonWriter.compact(this); }
}
