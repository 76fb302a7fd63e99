package net.zalvaro;

import net.zalvaro.io.JsonWriter;

/** El único null de JSON. */
public enum JsonNull implements JsonValue {
  NULL;

  @Override public String toString() { return JsonWriter.compact(this); }
}
