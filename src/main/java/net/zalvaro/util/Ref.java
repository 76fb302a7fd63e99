package net.zalvaro.util;

import java.util.Optional;

/**
 * Referencia mutable, visible entre hilos (volatile).
 */
public final class Ref<T> {

  private volatile T value;

  private Ref() {}

  /** Referencia vacía. */
  public static <T> Ref<T> of() { return new Ref<>(); }

  public void set(T value) { this.value = value; }
  public Optional<T> asOptional() { return Optional.ofNullable(value); }
}
