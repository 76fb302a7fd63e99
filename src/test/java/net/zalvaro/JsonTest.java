package net.zalvaro;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import net.zalvaro.io.JsonWriter;

class JsonTest {

  @Test
  void prettyTextParsesBackToTheSameValues() {
    String doc = " {\"s\":\"q\\\"\\\\\\/\\b\\f\\n\\r\\t\\u00e9\",\"n\":-1.5E3,\"i\":8080,\"t\":true,\"f\":false,\"z\":null,"
        + "\"a\":[1,[],{}],\"o\":{\"k\":[\"x\"]}}\n";
    JsonObject v = (JsonObject) Json.parse(doc);
    assertEquals("q\"\\/\b\f\n\r\t\u00e9", ((JsonString) v.get("s")).value());
    assertEquals("{\"s\":\"q\\\"\\\\/\\u0008\\u000c\\n\\r\\t\u00e9\",\"n\":-1500.0,\"i\":8080,\"t\":true,\"f\":false,\"z\":null,"
        + "\"a\":[1,[],{}],\"o\":{\"k\":[\"x\"]}}", v.toString());
    String pretty = JsonWriter.pretty(v);
    assertTrue(pretty.contains("\n  \"a\": [\n    1,\n    [],\n    {}\n  ],\n"), pretty);
    assertEquals(v.toString(), Json.parse(pretty).toString());
  }

  @Test
  void malformedInputThrowsWithPosition() {
    for (String bad : new String[] {"{\"a\":1", "{\"a\":1,}", "[1,]", "tru", "{\"a\" 1}", "\"\\x\"", "\"\\u12g4\"", "01"})
      assertThrows(IllegalArgumentException.class, () -> Json.parse(bad), bad);
    assertEquals("Unexpected text after the value at position 3",
        assertThrows(IllegalArgumentException.class, () -> Json.parse("{} x")).getMessage());
  }
}
