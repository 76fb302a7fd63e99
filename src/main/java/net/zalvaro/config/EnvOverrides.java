package net.zalvaro.config;

import net.zalvaro.Json;
import net.zalvaro.JsonObject;
import net.zalvaro.JsonString;

/**
 * Overlay de variables de entorno y propiedades de sistema sobre las hojas existentes.
 * La hoja a.b.c se busca como ENV envPrefix + "A_B_C" y como propiedad sysPrefix + "a.b.c";
 * la propiedad gana. Un prefijo null o vacío omite esa fuente.
 */
public final class EnvOverrides {

  private EnvOverrides() {}

  public static void apply(JsonObject root, String envPrefix, String sysPrefix) {
    apply(root, envPrefix, sysPrefix, "");
  }

  private static void apply(JsonObject obj, String envPrefix, String sysPrefix, String path) {
    for (var e : obj) {
      String p = path + e.getKey();
      // The walk goes down through objects only; anything else, arrays included, is a leaf.
      if (e.getValue() instanceof JsonObject o) { apply(o, envPrefix, sysPrefix, p + "."); continue; }
      String text = blank(sysPrefix) ? null : System.getProperty(sysPrefix + p);
      if (text == null && !blank(envPrefix)) text = System.getenv(envPrefix + p.replace('.', '_').toUpperCase());
      // A string leaf takes the text as it is; any other leaf takes it as JSON.
      if (text != null) e.setValue(e.getValue() instanceof JsonString ? new JsonString(text) : Json.parse(text));
    }
  }

  private static boolean blank(String s) { return s == null || s.isBlank(); }
}
