package net.zalvaro.config.mutable;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ByteHandlesTest {

  private record A(int x) {}
  private record B(String y) {}

  @Test
  void registryKeepsNamedConfigs(@TempDir Path dir) throws IOException {
    ByteHandles r = new ByteHandles()
        .add("a", dir.resolve("a.json"), A.class, () -> new A(1), null)
        .add("b", dir.resolve("b.json"), B.class, () -> new B("y"), null);
    assertEquals("a", r.activeName());
    assertEquals(List.of("a", "b"), List.copyOf(r.names()));
    assertEquals(new B("y"), r.model("b", B.class));
    assertThrows(IllegalArgumentException.class, () -> r.handle("a", B.class));
    assertTrue(assertThrows(IllegalArgumentException.class, () -> r.use("c")).getMessage().contains("[a, b]"));

    r.at("x").set(2);
    r.save("a");
    assertEquals("{\n  \"x\": 2\n}", Files.readString(dir.resolve("a.json")));
    ByteHandles other = new ByteHandles();
    assertSame(other, ByteHandles.instance().orElseThrow());
    r.use("b").at("y").set("z");
    assertSame(r, ByteHandles.instance().orElseThrow());
    r.saveAll();
    assertEquals("{\n  \"y\": \"z\"\n}", Files.readString(dir.resolve("b.json")));
    assertEquals(new B("z"), r.model(B.class));
  }
}
