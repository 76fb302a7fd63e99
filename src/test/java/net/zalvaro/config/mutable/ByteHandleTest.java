package net.zalvaro.config.mutable;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.zalvaro.config.annotations.ConfKey;

class ByteHandleTest {

  private enum Mode { FAST, SAFE }
  private record Net(String host, int port) {}
  private record Conf(@ConfKey("app-name") String name, Net net, List<String> tags, Mode mode) {}
  private record Env(String th) {}
  private static final class Plain {
    @ConfKey("n") int number = 5;
    List<Net> nets = new ArrayList<>();
    transient int skipped = 7;
    String left = "init";
  }
  private static final Conf DEF = new Conf("demo", new Net("localhost", 8080), List.of("a"), Mode.FAST);

  @TempDir Path dir;

  private ByteHandle<Conf> open(String file, String prefix) throws IOException {
    return ByteHandle.loadOrCreate(dir.resolve(file), Conf.class, () -> DEF, prefix);
  }

  @Test
  void createWritesDefaultsInNewFolder() throws IOException {
    assertEquals(DEF, open("new/app.json", null).model());
    assertEquals("{\n  \"app-name\": \"demo\",\n  \"net\": {\n    \"host\": \"localhost\",\n    \"port\": 8080\n  },\n"
        + "  \"tags\": [\n    \"a\"\n  ],\n  \"mode\": \"FAST\"\n}", Files.readString(dir.resolve("new/app.json")));
  }

  @Test
  void typedModelIsReplacedSavedAndReloaded() throws IOException {
    Conf changed = new Conf("x", new Net("h", 1), List.of("b", "c"), Mode.SAFE);
    open("app.json", null).replaceWith(changed).save();
    assertEquals(changed, open("app.json", null).model());

    Plain d = new Plain();
    d.nets.add(new Net("h", 1));
    ByteHandle<Plain> h = ByteHandle.loadOrCreate(dir.resolve("plain.json"), Plain.class, () -> d, null);
    assertEquals("{\"n\":5,\"nets\":[{\"host\":\"h\",\"port\":1}],\"left\":\"init\"}", h.json().toString());
    h.at("n").set(6);
    h.json().remove("left");
    Plain m = h.model();
    assertEquals(List.of(6, List.of(new Net("h", 1)), "init"), List.of(m.number, m.nets, m.left));
  }

  @Test
  void valueOfWrongTypeThrows() throws IOException {
    ByteHandle<Conf> h = open("app.json", null);
    h.at("net.port").set("eighty");
    assertThrows(IllegalArgumentException.class, h::model);
  }

  @Test
  void nodesReadAndWrite() throws IOException {
    ByteHandle<Conf> h = open("n.json", null);
    h.at("a.b").set(1);
    ByteHandle.Node a = h.at("a").set("c", "text").set("t", true).set("z", null);
    h.section("list").push("x").push(2);
    assertEquals(List.of("b", "c", "t", "z"), a.keys());
    assertTrue(h.at("a.z").exists());
    assertFalse(h.at("a.q").exists());
    assertEquals(List.of(1, 1L, 9, 9), List.of(a.getInt("b", 0), a.getLong("b", 0), a.getInt("c", 9), a.getInt("q", 9)));
    assertEquals(List.of(true, true, false), List.of(a.getBool("t", false), a.getBool("q", true), a.getBool("c", true)));
    assertEquals(List.of("text", "1"), List.of(a.getString("c"), a.getString("b")));
    assertEquals("[\"x\",2]", h.rootNode().getArray("list").toString());
    assertNull(h.rootNode().getObject("list"));
    assertTrue(h.at("a.c").remove());
    assertFalse(h.at("a.c").remove());
    assertThrows(IllegalStateException.class, () -> h.rootNode().ensureArrayHere());
    h.save();
    assertEquals(h.json().toString(), open("n.json", null).json().toString());

    Files.writeString(dir.resolve("arr.json"), "[1]");
    assertEquals("Top-level object required",
        assertThrows(IllegalArgumentException.class, () -> open("arr.json", null)).getMessage());
  }

  @Test
  void loadFillsMissingKeysFromDefaults() throws IOException {
    Files.writeString(dir.resolve("part.json"), "{\"net\":{\"port\":9000},\"tags\":[\"x\",\"y\"],\"extra\":1}");
    assertEquals(new Conf("demo", new Net("localhost", 9000), List.of("x", "y"), Mode.FAST), open("part.json", null).model());
  }

  @Test
  void environmentAndPropertiesOverlay() throws IOException {
    Files.writeString(dir.resolve("app.json"), "{}");
    Files.writeString(dir.resolve("env.json"), "{}");
    try {
      System.setProperty("app_.net.port", "7000");
      System.setProperty("app_.net.host", "h2");
      System.setProperty("pa.th", "prop");
      assertEquals(new Net("h2", 7000), open("app.json", "APP_").model().net());
      assertEquals("prop", ByteHandle.loadOrCreate(dir.resolve("env.json"), Env.class, () -> new Env("none"), "PA").model().th());
      System.clearProperty("pa.th");
      // "PA" + "TH": the one environment variable every machine has.
      assertEquals(System.getenv("PATH"), ByteHandle.loadOrCreate(dir.resolve("env.json"), Env.class, () -> new Env("none"), "PA").model().th());
      assertEquals("none", ByteHandle.loadOrCreate(dir.resolve("new.json"), Env.class, () -> new Env("none"), "PA").model().th());
      System.setProperty("app_.net.port", "seven");
      assertThrows(IllegalArgumentException.class, () -> open("app.json", "APP_"));
    } finally {
      System.clearProperty("app_.net.port");
      System.clearProperty("app_.net.host");
      System.clearProperty("pa.th");
    }
  }
}
