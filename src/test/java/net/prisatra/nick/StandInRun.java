package net.prisatra.nick;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.stream.Collectors;

import com.comphenix.protocol.ProtocolLibrary;

import org.bukkit.Bukkit;

import standin.Console;

/**
 * Test helper: the stand-in server of one version with the built plug-in (target/classes), a
 * data folder with config.yml settings of the test's choosing, and the profile table below.
 */
final class StandInRun implements AutoCloseable {

    static final String DORA_VALUE = "ZG9yYS10ZXh0dXJlcw==";
    static final String STEVE_VALUE = "c3RldmUtdGV4dHVyZXM=";
    static final String ZED_UUID = "99999999-8888-7777-6666-555555555555";
    static final String PROFILES = "Steve 8667ba71-b85a-4004-af54-457a9734eed7 " + STEVE_VALUE + " c3RldmUtc2ln\n"
            + "Dora 11111111-2222-3333-4444-555555555555 " + DORA_VALUE + " ZG9yYS1zaWc=\n"
            + "Zed " + ZED_UUID + " emVkLXRleA== emVkLXNpZw==\n";

    final Console console;
    final Path data;

    /** settings: "key: value" lines under nickapi, e.g. "uuid_spoof: true". */
    StandInRun(String version, String... settings) {
        this(version, true, new File("target/classes"), PROFILES, settings);
    }

    StandInRun(String version, boolean withProtocolLib, File plugin, String profiles, String... settings) {
        try {
            data = Files.createTempDirectory("nick-data");
            if (settings.length > 0) {
                Files.writeString(data.resolve("config.yml"), "nickapi:\n"
                        + Arrays.stream(settings).map(s -> "  " + s + "\n").collect(Collectors.joining()));
            }
            Path table = Files.createTempFile("profiles", ".txt");
            Files.writeString(table, profiles);
            console = new Console(version, plugin, data.toFile(), table, withProtocolLib,
                    new PrintStream(OutputStream.nullOutputStream(), true, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs the commands; returns what they printed. */
    String run(String... commands) {
        StringBuilder printed = new StringBuilder();
        for (String command : commands) {
            printed.append(console.run(command));
        }
        return printed.toString();
    }

    /** The simple class names of the packet listeners now registered. */
    static String listeners() {
        return ProtocolLibrary.getProtocolManager().getPacketListeners().stream()
                .map(l -> l.getClass().getSimpleName()).sorted().collect(Collectors.joining(" "));
    }

    /** Follows a chain of no-argument getters from the plug-in object. */
    static Object plugin(String... getters) throws ReflectiveOperationException {
        Object object = Bukkit.getPluginManager().getPlugin("NickAPI");
        for (String getter : getters) {
            Method method = object.getClass().getMethod(getter);
            object = method.invoke(object);
        }
        return object;
    }

    @Override
    public void close() {
        console.close();
    }
}
