package net.zalvaro.config;

import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.RecordComponent;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.zalvaro.JsonArray;
import net.zalvaro.JsonBoolean;
import net.zalvaro.JsonNull;
import net.zalvaro.JsonNumber;
import net.zalvaro.JsonObject;
import net.zalvaro.JsonString;
import net.zalvaro.JsonValue;
import net.zalvaro.config.annotations.ConfKey;

/**
 * Binding json ↔ pojo/record. La key de cada miembro es su @ConfKey, o si no su nombre Java.
 * Las demás anotaciones (categoría, descripción, default) son solo para la UI: aquí no se leen.
 */
public final class JsonBind {

  private JsonBind() {}

  public static JsonValue toJson(Object o) {
    if (o == null) return JsonNull.NULL;
    if (o instanceof JsonValue v) return v;
    if (o instanceof String s) return new JsonString(s);
    if (o instanceof Number n) return new JsonNumber(n);
    if (o instanceof Boolean b) return new JsonBoolean(b);
    if (o instanceof Enum<?> e) return new JsonString(e.name());
    if (o instanceof Collection<?> c) { JsonArray a = new JsonArray(); c.forEach(x -> a.add(toJson(x))); return a; }
    JsonObject obj = new JsonObject();
    if (o instanceof Map<?, ?> m) { m.forEach((k, x) -> obj.put(String.valueOf(k), toJson(x))); return obj; }
    try {
      if (o instanceof Record) {
        for (RecordComponent rc : o.getClass().getRecordComponents()) {
          rc.getAccessor().setAccessible(true);
          obj.put(key(rc, rc.getName()), toJson(rc.getAccessor().invoke(o)));
        }
      } else {
        for (Field f : fields(o.getClass())) obj.put(key(f, f.getName()), toJson(f.get(o)));
      }
    } catch (ReflectiveOperationException | RuntimeException e) {
      throw new IllegalArgumentException("Cannot write " + o.getClass().getName() + " as JSON", e);
    }
    return obj;
  }

  @SuppressWarnings("unchecked")
  public static <T> T fromJson(JsonValue json, Class<T> type) {
    return (T) read(json, type);
  }

  private static Object read(JsonValue v, Type t) {
    Class<?> c = (t instanceof ParameterizedType p) ? (Class<?>) p.getRawType() : (Class<?>) t;
    if (c.isInstance(v)) return v; // JsonValue-typed members
    if (v == JsonNull.NULL && !c.isPrimitive()) return null;
    if (v instanceof JsonString s && c == String.class) return s.value();
    if (v instanceof JsonString s && c.isEnum()) return enumValue(c, s.value());
    if (v instanceof JsonBoolean b && (c == boolean.class || c == Boolean.class)) return b.value();
    if (v instanceof JsonNumber n) {
      Number x = n.value();
      if (c == int.class || c == Integer.class) return x.intValue();
      if (c == long.class || c == Long.class) return x.longValue();
      if (c == double.class || c == Double.class) return x.doubleValue();
      if (c == float.class || c == Float.class) return x.floatValue();
      if (c == short.class || c == Short.class) return x.shortValue();
      if (c == byte.class || c == Byte.class) return x.byteValue();
    }
    if (v instanceof JsonArray a && (c == List.class || c == Set.class || c == Collection.class)) {
      Collection<Object> out = (c == Set.class) ? new LinkedHashSet<>() : new ArrayList<>();
      for (JsonValue x : a) out.add(read(x, typeArg(t, 0)));
      return out;
    }
    if (v instanceof JsonObject o && c == Map.class) {
      Map<String, Object> out = new LinkedHashMap<>();
      for (var e : o) out.put(e.getKey(), read(e.getValue(), typeArg(t, 1)));
      return out;
    }
    if (v instanceof JsonObject o && !c.isPrimitive() && !c.isInterface() && !c.getName().startsWith("java.")) {
      try {
        return c.isRecord() ? readRecord(o, c) : readFields(o, c);
      } catch (ReflectiveOperationException e) {
        throw new IllegalArgumentException("Cannot build " + c.getName() + ": " + e, e);
      }
    }
    throw new IllegalArgumentException("Cannot read " + v + " as " + t.getTypeName());
  }

  private static Object readRecord(JsonObject o, Class<?> c) throws ReflectiveOperationException {
    RecordComponent[] rcs = c.getRecordComponents();
    Class<?>[] types = new Class<?>[rcs.length];
    Object[] args = new Object[rcs.length];
    for (int i = 0; i < rcs.length; i++) {
      types[i] = rcs[i].getType();
      JsonValue x = o.get(key(rcs[i], rcs[i].getName()));
      // A missing key gives Java's default value (0, false, null).
      args[i] = (x != null) ? read(x, rcs[i].getGenericType()) : types[i].isPrimitive() ? Array.get(Array.newInstance(types[i], 1), 0) : null;
    }
    Constructor<?> k = c.getDeclaredConstructor(types);
    k.setAccessible(true);
    return k.newInstance(args);
  }

  private static Object readFields(JsonObject o, Class<?> c) throws ReflectiveOperationException {
    Constructor<?> k = c.getDeclaredConstructor();
    k.setAccessible(true);
    Object out = k.newInstance();
    // A missing key leaves the field at its own initial value.
    for (Field f : fields(c)) {
      JsonValue x = o.get(key(f, f.getName()));
      if (x != null) f.set(out, read(x, f.getGenericType()));
    }
    return out;
  }

  private static List<Field> fields(Class<?> c) {
    List<Field> out = new ArrayList<>();
    for (Field f : c.getDeclaredFields()) {
      if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0 || f.isSynthetic()) continue;
      f.setAccessible(true);
      out.add(f);
    }
    return out;
  }

  private static String key(AnnotatedElement e, String name) {
    ConfKey k = e.getAnnotation(ConfKey.class);
    return (k == null) ? name : k.value();
  }

  private static Type typeArg(Type t, int i) {
    return (t instanceof ParameterizedType p) ? p.getActualTypeArguments()[i] : Object.class;
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  private static Object enumValue(Class<?> c, String name) { return Enum.valueOf((Class) c, name); }
}
