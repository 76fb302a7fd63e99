package net.zalvaro;

import java.math.BigInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parser JSON (RFC 8259).
 * Texto mal formado, o texto sobrante tras el valor, lanza IllegalArgumentException con la posición.
 */
public final class Json {

  private static final Pattern NUMBER = Pattern.compile("-?(0|[1-9]\\d*)(\\.\\d+)?([eE][+-]?\\d+)?");
  private static final Pattern HEX4 = Pattern.compile("[0-9a-fA-F]{4}");

  private final String s;
  private int i;

  private Json(String s) { this.s = s; }

  public static JsonValue parse(String text) {
    Json p = new Json(text);
    JsonValue v = p.value();
    if (p.peek() != 0) throw p.error("Unexpected text after the value");
    return v;
  }

  private JsonValue value() {
    return switch (peek()) {
      case '{' -> object();
      case '[' -> array();
      case '"' -> new JsonString(string());
      case 't' -> literal("true", new JsonBoolean(true));
      case 'f' -> literal("false", new JsonBoolean(false));
      case 'n' -> literal("null", JsonNull.NULL);
      default -> number();
    };
  }

  private JsonObject object() {
    JsonObject o = new JsonObject();
    i++;
    if (peek() == '}') { i++; return o; }
    do {
      if (peek() != '"') throw error("Expected a string key");
      String k = string();
      if (peek() != ':') throw error("Expected ':'");
      i++;
      o.put(k, value());
    } while (more('}'));
    return o;
  }

  private JsonArray array() {
    JsonArray a = new JsonArray();
    i++;
    if (peek() == ']') { i++; return a; }
    do a.add(value()); while (more(']'));
    return a;
  }

  // After a member: ',' means another one follows, the closing char ends the container.
  private boolean more(char close) {
    char c = peek();
    if (c != ',' && c != close) throw error("Expected ',' or '" + close + "'");
    i++;
    return c == ',';
  }

  private String string() {
    StringBuilder b = new StringBuilder();
    i++;
    while (true) {
      char c = next();
      if (c == '"') return b.toString();
      if (c < 0x20) throw error("Control character in string");
      if (c != '\\') { b.append(c); continue; }
      switch (c = next()) {
        case '"', '\\', '/' -> b.append(c);
        case 'b' -> b.append('\b');
        case 'f' -> b.append('\f');
        case 'n' -> b.append('\n');
        case 'r' -> b.append('\r');
        case 't' -> b.append('\t');
        case 'u' -> {
          if (!HEX4.matcher(s).region(i, s.length()).lookingAt()) throw error("Bad \\u escape");
          b.append((char) Integer.parseInt(s.substring(i, i += 4), 16));
        }
        default -> throw error("Bad escape");
      }
    }
  }

  private JsonValue number() {
    Matcher m = NUMBER.matcher(s).region(i, s.length());
    if (!m.lookingAt()) throw error(i < s.length() ? "Unexpected character" : "Unexpected end");
    i = m.end();
    if (m.group(2) != null || m.group(3) != null) return new JsonNumber(Double.parseDouble(m.group()));
    BigInteger n = new BigInteger(m.group());
    return new JsonNumber(n.bitLength() < 64 ? (Number) n.longValue() : n);
  }

  private JsonValue literal(String word, JsonValue v) {
    if (!s.startsWith(word, i)) throw error("Bad literal");
    i += word.length();
    return v;
  }

  // Skips white space; returns the next char without taking it, or 0 at the end.
  private char peek() {
    while (i < s.length() && " \t\r\n".indexOf(s.charAt(i)) >= 0) i++;
    return i < s.length() ? s.charAt(i) : 0;
  }

  private char next() {
    if (i >= s.length()) throw error("Unexpected end");
    return s.charAt(i++);
  }

  private IllegalArgumentException error(String msg) {
    return new IllegalArgumentException(msg + " at position " + i);
  }
}
