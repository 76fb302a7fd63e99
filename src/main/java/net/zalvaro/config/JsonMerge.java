package net.zalvaro.config;

import net.zalvaro.JsonObject;
import net.zalvaro.JsonValue;

/**
 * Merge profundo: el overlay gana; las keys que le faltan se completan desde base.
 */
public final class JsonMerge {

  private JsonMerge() {}

  /** Devuelve un valor nuevo; base y overlay no se modifican. */
  public static JsonValue deepMerge(JsonValue base, JsonValue overlay) {
    // Only two objects merge key by key; in any other case the overlay wins whole.
    if (!(base instanceof JsonObject b) || !(overlay instanceof JsonObject o)) return overlay;
    JsonObject out = new JsonObject();
    for (var e : b) out.put(e.getKey(), e.getValue());
    for (var e : o) {
      JsonValue d = b.get(e.getKey());
      out.put(e.getKey(), (d == null) ? e.getValue() : deepMerge(d, e.getValue()));
    }
    return out;
  }
}
