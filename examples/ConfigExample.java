import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.zalvaro.config.annotations.ConfCategory;
import net.zalvaro.config.annotations.ConfDefault;
import net.zalvaro.config.annotations.ConfDescription;
import net.zalvaro.config.annotations.ConfKey;
import net.zalvaro.config.mutable.ByteHandle;

/** Ejemplo: abre (o crea) el config nombrado, lo cambia por Nodes y lo guarda. */
public final class ConfigExample {

  @ConfDescription("Servidor HTTP")
  record Server(@ConfCategory("Red") @ConfDefault(json = "\"localhost\"") String host,
                @ConfCategory("Red") @ConfDefault(json = "8080") int port) {}

  record App(@ConfKey("app-name") String name, Server server,
             @ConfDescription("Plugins activos") @ConfDefault(json = "[]") List<String> plugins) {}

  public static void main(String[] args) throws Exception {
    Path file = Path.of(args[0]);
    ByteHandle<App> config = ByteHandle.loadOrCreate(file, App.class,
        () -> new App("demo", new Server("localhost", 8080), List.of("core")), "APP_");
    System.out.println(config.model());
    config.at("server.port").set(9090);
    config.section("plugins").push("metrics");
    config.save();
    System.out.println(Files.readString(file));
  }
}
