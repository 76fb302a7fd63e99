package net.zalvaro;

import net.zalvaro.io.JsonWriter;

/** true / false. */
public record JsonBoolean(boolean value) implements JsonValue {
  @Override public String toString() { return JsonWriter.compact(this); }
}
