package net.zalvaro;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.zalvaro.io.JsonWriter;

/** Array JSON mutable. */
public final class JsonArray implements JsonValue, Iterable<JsonValue> {

  private final List<JsonValue> list = new ArrayList<>();

  public void add(JsonValue value) { list.add(value); }

  @Override public Iterator<JsonValue> iterator() { return list.iterator(); }
  @Override public String toString() { return JsonWriter.compact(this); }
}
