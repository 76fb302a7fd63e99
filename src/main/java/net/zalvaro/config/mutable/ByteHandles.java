/*
 * Keeps a registry of named ByteHandle configs, each loaded through ByteHandle.loadOrCreate and
 * stored with its model class, plus one active name that the convenience node and save methods act
 * on. The first added config becomes active until use switches it. Construction, add and use all
 * store the registry in a shared static reference, which instance() returns. The LinkedHashMap
 * keeps insertion order, so names() lists and saveAll writes configs in the order they were first
 * added.
 */
package net.zalvaro.config.mutable;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;

import net.zalvaro.util.Ref;

/**
 * Registry opcional: maneja varios ByteHandle con nombre y un "activo".
 * Comparte la misma forma de Nodes para mutación.
 */
public final class ByteHandles {

  /**
   * Stores each handle with the class it was loaded for, so handle() can reject a request for
   * another type before the unchecked cast.
   */
  private static final class Entry {
    final String name;
    final Class<?> type;
    final ByteHandle<?> handle;
    Entry(String name, Class<?> type, ByteHandle<?> handle) {
      this.name = name; this.type = type; this.handle = handle;
    }
  }

  /**
   * Holds the registry most recently constructed, added to or switched; a later one replaces it.
   */
  private static final Ref<ByteHandles> INSTANCE = Ref.of();
  private final Map<String, Entry> map = new LinkedHashMap<>();
  private String activeName;

  public static Optional<ByteHandles> instance() {
    return INSTANCE.asOptional();
  }

  public ByteHandles() {
    INSTANCE.set(this);
  }

  // ---------- gestión ----------
  public <T> ByteHandles add(String name, Path path, Class<T> modelType, Supplier<T> defaults, String envPrefix) throws IOException {
    Objects.requireNonNull(name, "name");
    ByteHandle<T> h = ByteHandle.loadOrCreate(path, modelType, defaults, envPrefix);
    // Re-adding an existing name replaces its entry but keeps its original position in the map.
    map.put(name, new Entry(name, modelType, h));
    // Only the first add sets the active name; later adds leave it unchanged.
    if (activeName == null) activeName = name;
    INSTANCE.set(this);
    return this;
  }

  public ByteHandles use(String name) {
    require(name);
    activeName = name;
    INSTANCE.set(this);
    return this;
  }

  public String activeName() { return activeName; }
  public Set<String> names() { return Collections.unmodifiableSet(map.keySet()); }

  // ---------- acceso POJO/handle ----------
  @SuppressWarnings("unchecked")
  public <T> ByteHandle<T> handle(String name, Class<T> modelType) {
    Entry e = require(name);
    // Requires exact class equality, so a supertype or subtype of the stored class is rejected.
    if (!e.type.equals(modelType)) {
      throw new IllegalArgumentException("Config '" + name + "' has type " + e.type.getName() + " not " + modelType.getName());
    }
    return (ByteHandle<T>) e.handle;
  }
  public <T> T model(String name, Class<T> modelType) { return handle(name, modelType).model(); }
  public <T> T model(Class<T> modelType) { return handle(activeName(), modelType).model(); }

  // ---------- operaciones Nodes por conveniencia (sobre el activo) ----------
  public ByteHandle.Node root() { return current().rootNode(); }
  public ByteHandle.Node section(String name) { return current().section(name); }
  public ByteHandle.Node at(String dotted) { return current().at(dotted); }

  // ---------- guardado ----------
  public void save() throws IOException { current().save(); }
  public void save(String name) throws IOException { handleRaw(name).save(); }
  public void saveAll() throws IOException {
    // Stops at the first save that throws, leaving the remaining handles unwritten.
    for (var e : map.values()) e.handle.save();
  }

  // ---------- util ----------
  private Entry require(String name) {
    Entry e = map.get(name);
    if (e == null) throw new IllegalArgumentException("Unknown config name: " + name + " (known: " + map.keySet() + ")");
    return e;
  }
  private ByteHandle<?> handleRaw(String name) { return require(name).handle; }
  /**
   * Before any add, activeName is null, so require throws "Unknown config name: null".
   */
  private ByteHandle<?> current() { return handleRaw(activeName()); }
}
