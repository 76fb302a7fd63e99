package net.zalvaro.config.mutable;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;

import net.zalvaro.Json;
import net.zalvaro.JsonArray;
import net.zalvaro.JsonBoolean;
import net.zalvaro.JsonNull;
import net.zalvaro.JsonNumber;
import net.zalvaro.JsonObject;
import net.zalvaro.JsonString;
import net.zalvaro.JsonValue;
import net.zalvaro.config.EnvOverrides;
import net.zalvaro.config.JsonBind;
import net.zalvaro.config.JsonMerge;
import net.zalvaro.io.JsonWriter;

/**
 * ByteHandle — Config mutable (MutableJsonNode-like) con API fluida y tipada.
 *
 * Características:
 * - Mantiene un JsonObject como "fuente de verdad" (mutable).
 * - Puede mapear a un POJO tipado (json ↔ pojo).
 * - API de "Nodes" (navegadores de rutas) para mutar secciones: child, set, push, remove, etc.
 * - Persistencia con pretty-print (JsonWriter.pretty).
 * - Overlay opcional por variables de entorno y propiedades con prefijo (EnvOverrides).
 */
public final class ByteHandle<T> {

  private final Path path;
  private final Class<T> type;
  private final JsonObject root;

  private ByteHandle(Path path, Class<T> type, JsonObject root) {
    this.path = path;
    this.type = type;
    this.root = root;
  }

  // ==================== apertura / guardado ====================

  /**
   * Carga o crea el config:
   * 1) Toma defaults (de un POJO/record) y arma base JsonObject
   * 2) Si el archivo no existe, lo escribe con los defaults
   * 3) Si existe, lo carga y lo mergea (defaults bajo file)
   *    y aplica el overlay de EnvOverrides con envPrefix (ej: "APP_")
   *    y el mismo prefijo en minúsculas seguido de '.'
   * 4) Devuelve el handle (la instancia en memoria queda "mutable")
   */
  public static <T> ByteHandle<T> loadOrCreate(Path path, Class<T> modelType, Supplier<T> defaults, String envPrefix) throws IOException {
    Objects.requireNonNull(path, "path");
    Objects.requireNonNull(modelType, "modelType");
    Objects.requireNonNull(defaults, "defaults");

    // The defaults must serialize to a JSON object, otherwise IllegalArgumentException is thrown
    // before any file access.
    JsonObject defObj = ensureObject(JsonBind.toJson(defaults.get()));
    JsonObject out;

    // A new file gets only the defaults: the environment overlay is applied only when an existing
    // file is loaded.
    if (Files.notExists(path)) {
      out = defObj;
      save(path, out);
    } else {
      JsonObject got = ensureObject(Json.parse(Files.readString(path)));
      // File values win over defaults; keys missing from the file are filled in from the defaults.
      JsonObject merged = (JsonObject) JsonMerge.deepMerge(defObj, got);

      // Overlay ENV con prefijo:
      String sysPrefix = (envPrefix == null || envPrefix.isBlank()) ? null : (envPrefix.toLowerCase() + ".");
      EnvOverrides.apply(merged, envPrefix, sysPrefix);

      out = merged;
    }
    return new ByteHandle<>(path, modelType, out);
  }

  /** Devuelve el POJO actual (deserializado desde el JsonObject en memoria). */
  public T model() {
    // Builds the model from the current JSON on each call; to write changes back, pass a model to
    // replaceWith.
    return JsonBind.fromJson(root, type);
  }

  /** Reemplaza todo el contenido desde un POJO/record (persiste en memoria; llama a save() para escribir). */
  public ByteHandle<T> replaceWith(T model) {
    JsonObject obj = ensureObject(JsonBind.toJson(model));
    // Clears and refills the same root object, so json() references and Nodes created earlier see
    // the new content.
    root.clear();
    for (var e : obj) root.put(e.getKey(), e.getValue());
    return this;
  }

  /** Guarda en disco con pretty printing. */
  public void save() throws IOException {
    save(path, root);
  }

  /** Acceso directo al JsonObject mutable interno. */
  public JsonObject json() {
    return root;
  }

  // ==================== Nodes (MutableJsonNode) ====================

  /** Navegador desde la raíz (no crea ramas). */
  public Node rootNode() {
    return new Node(this, null, null);
  }

  /** Atajo a una rama top-level (ej: "services", "audio"). No crea si no existe. */
  public Node section(String name) {
    return rootNode().child(name);
  }

  /** Acceso por path dot-notation ("a.b.c"). No crea objetos/arrays si no existen. */
  public Node at(String dottedPath) {
    Node n = rootNode();
    if (dottedPath == null || dottedPath.isBlank()) return n;
    // split takes a regex, so the dot is escaped; empty segments such as in "a..b" or ".a" are
    // skipped.
    for (String part : dottedPath.split("\\.")) {
      if (part.isEmpty()) continue;
      n = n.child(part);
    }
    return n;
  }

  /**
   * MutableJsonNode-like (owner+parent+key) con autocreación segura.
   * Escrituras: set/push/ensureObjectHere/ensureArrayHere/remove.
   */
  public static final class Node {
    private final ByteHandle<?> owner;
    private final Node parent;
    private final String key;

    private Node(ByteHandle<?> owner, Node parent, String key) {
      this.owner = owner;
      this.parent = parent;
      this.key = key;
    }

    // ---- Navegación ----
    public Node child(String name) { return new Node(owner, this, name); }
    public Node at(String dotted) {
      Node n = this;
      if (dotted == null || dotted.isBlank()) return n;
      for (String part : dotted.split("\\.")) {
        if (part.isEmpty()) continue;
        n = n.child(part);
      }
      return n;
    }

    public List<String> keys() {
      JsonObject o = asObject();
      List<String> out = new ArrayList<>();
      if (o != null) for (var e : o) out.add(e.getKey());
      return out;
    }

    public boolean exists() {
      if (parent == null) return true;
      JsonObject po = parent.asObject();
      return po != null && po.get(key) != null;
    }

    // ---- Primitivas mutadoras ----
    public Node set(Object value) {
      if (parent == null) {
        // en la raíz, reemplaza todo el contenido del objeto raíz
        JsonObject ro = ensureObject(wrap(value));
        owner.root.clear();
        for (var e : ro) owner.root.put(e.getKey(), e.getValue());
        return this;
      } else {
        // Creates any missing ancestors, and replaces any non-object value along the path with an
        // empty object.
        JsonObject p = parent.ensureObjectHere();
        p.put(key, wrap(value));
        return this;
      }
    }
    public Node set(String field, Object value) { JsonObject o = ensureObjectHere(); o.put(field, wrap(value)); return this; }

    public boolean remove() {
      // The root cannot be removed and always reports false.
      if (parent == null) return false;
      JsonObject p = parent.asObject();
      return (p != null) && p.remove(key);
    }

    public Node push(Object value) {
      // A non-array value at this key is replaced by a new empty array.
      JsonArray arr = ensureArrayHere();
      arr.add(wrap(value));
      return this;
    }

    // ---- Lecturas (no-creantes) ----
    public JsonValue get(String field) { JsonObject o = asObject(); return (o == null) ? null : o.get(field); }
    public String getString(String field) { JsonValue v = get(field); return (v instanceof JsonString s) ? s.value() : (v == null ? null : v.toString()); }
    /**
     * Numbers are narrowed with intValue(); any other value is parsed from its text, and a parse
     * failure returns def.
     */
    public int getInt(String field, int def) { JsonValue v = get(field); try { if (v instanceof JsonNumber n) return n.value().intValue(); return (v == null) ? def : Integer.parseInt(v.toString()); } catch (Exception e) { return def; } }
    public long getLong(String field, long def) { JsonValue v = get(field); try { if (v instanceof JsonNumber n) return n.value().longValue(); return (v == null) ? def : Long.parseLong(v.toString()); } catch (Exception e) { return def; } }
    /**
     * Any non-boolean value that is not the text "true" (in any case) gives false, not def.
     */
    public boolean getBool(String field, boolean def) { JsonValue v = get(field); if (v instanceof JsonBoolean b) return b.value(); return (v == null) ? def : Boolean.parseBoolean(v.toString()); }
    public JsonArray getArray(String field) { JsonValue v = get(field); return (v instanceof JsonArray a) ? a : null; }
    public JsonObject getObject(String field) { JsonValue v = get(field); return (v instanceof JsonObject o) ? o : null; }

    // ---- Autocreación “here” ----
    public JsonObject ensureObjectHere() {
      if (parent == null) return owner.root;
      JsonObject po = parent.ensureObjectHere();
      JsonValue cur = po.get(key);
      // A value of another type at this key is overwritten, not converted.
      if (cur instanceof JsonObject jo) return jo;
      JsonObject obj = new JsonObject();
      po.put(key, obj);
      return obj;
    }
    public JsonArray ensureArrayHere() {
      if (parent == null) throw new IllegalStateException("Root cannot become array");
      JsonObject po = parent.ensureObjectHere();
      JsonValue cur = po.get(key);
      if (cur instanceof JsonArray ja) return ja;
      JsonArray arr = new JsonArray();
      po.put(key, arr);
      return arr;
    }

    // ---- Accesos directos (no crean) ----
    public JsonObject asObject() {
      if (parent == null) return owner.root;
      JsonObject po = parent.asObject();
      if (po == null) return null;
      JsonValue v = po.get(key);
      return (v instanceof JsonObject o) ? o : null;
    }
    public JsonArray asArray() {
      // The root is always an object, never an array.
      if (parent == null) return null;
      JsonObject po = parent.asObject();
      if (po == null) return null;
      JsonValue v = po.get(key);
      return (v instanceof JsonArray a) ? a : null;
    }
  }

  // ==================== helpers privados ====================

  private static void save(Path path, JsonObject obj) throws IOException {
    String pretty = JsonWriter.pretty(obj);
    // A bare file name has no parent, so no directories are created for it.
    if (path.getParent() != null) Files.createDirectories(path.getParent());
    Files.writeString(path, pretty);
  }

  private static JsonObject ensureObject(JsonValue v) {
    if (v instanceof JsonObject o) return o;
    throw new IllegalArgumentException("Top-level object required");
  }

  private static JsonValue wrap(Object v) {
    // Java null is stored as an explicit JSON null, so set(null) keeps the key instead of removing
    // it.
    if (v == null) return JsonNull.NULL;
    if (v instanceof JsonValue jv) return jv; // permite pasar JsonObject/JsonArray/JsonString/etc.
    // El resto lo convierte JsonBind:
    return JsonBind.toJson(v);
  }
}
