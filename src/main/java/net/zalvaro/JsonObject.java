package net.zalvaro;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.zalvaro.io.JsonWriter;

/**
 * Objeto JSON mutable; las keys conservan el orden de inserción.
 */
public final class JsonObject implements JsonValue, Iterable<Map.Entry<String, JsonValue>> {

  private final Map<String, JsonValue> map = new LinkedHashMap<>();

  public void put(String key, JsonValue value) { map.put(key, value); }
  /** null si la key no está (una key con JSON null sí está). */
  public JsonValue get(String key) { return map.get(key); }
  public boolean remove(String key) { return map.remove(key) != null; }
  public void clear() { map.clear(); }

  @Override public Iterator<Map.Entry<String, JsonValue>> iterator() { return map.entrySet().iterator(); }
  @Override public String toString() { return JsonWriter.compact(this); }
}
