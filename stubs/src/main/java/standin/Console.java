package standin;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.wrappers.WrappedGameProfile;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in host: the console of the stand-in server. It starts the server of a version with one
 * plug-in, then runs commands, one a line, printing what they give to its output; the README
 * lists them. Everything the server prints goes there too: console-sender messages, task and
 * event-handler errors, and System.out while the console runs.
 *
 * <p>In-process use: {@code new Console(...)} starts everything ({@link #startOutput} is what the
 * start printed), {@link #run} runs one command and returns what was printed since the previous
 * command (or the start), and {@link #close} stops the server quietly if no {@code stop} did.
 * A later Console in the same JVM starts afresh: the plug-in's classes are loaded anew each time.
 */
public final class Console implements AutoCloseable {

    private static final Pattern UUID_TEXT = Pattern.compile("[0-9a-fA-F]{8}(-[0-9a-fA-F]{4}){3}-[0-9a-fA-F]{12}");
    private static final Pattern TAB = Pattern.compile("\\s*tab\\s+(\\S+)(?: (.*))?", Pattern.DOTALL);
    private static final String USAGE = "usage: java -jar stand-in-host.jar --version 1.7.10|1.8.8|1.16.5|1.20.6"
            + " --plugin JAR_OR_CLASSES --data FOLDER [--profiles FILE] [--no-protocollib]";

    private final PrintStream out;
    private final StringBuilder printed = new StringBuilder();
    /** By lower-case login name: the player of that name's last session. */
    private final Map<String, StandInPlayer> players = new HashMap<>();
    private final StandInServer server;
    private final PrintStream systemOut;
    private final PrintStream redirected;
    private final JavaPlugin plugin;
    private final String startOutput;
    private boolean stopped;

    /**
     * Starts the server of this version ("1.7.10", "1.8.8", "1.16.5" or "1.20.6"): the profile
     * service answers from the profiles table (null: none), a "ProtocolLib" plug-in is there if
     * asked, and the plug-in (a jar or a classes folder) is loaded with this data folder, then
     * onLoad and enabled. A plug-in that can't be loaded is reported and the server runs without it.
     */
    public Console(String version, File pluginFile, File dataFolder, Path profiles, boolean withProtocolLib,
            PrintStream out) throws IOException {
        if (!List.of("1.7.10", "1.8.8", "1.16.5", "1.20.6").contains(version)) {
            throw new IllegalArgumentException("unsupported version " + version);
        }
        this.out = out;
        Host.setVersion(version);
        ProtocolLibrary.reset();
        ProfileService.install(profiles);
        server = switch (Host.craftVersion()) {
            case "v1_7_R4" -> new org.bukkit.craftbukkit.v1_7_R4.CraftServer(this::print);
            case "v1_8_R3" -> new org.bukkit.craftbukkit.v1_8_R3.CraftServer(this::print);
            case "" -> new org.bukkit.craftbukkit.CraftServer(this::print);
            default -> new org.bukkit.craftbukkit.v1_16_R3.CraftServer(this::print);
        };
        Bukkit.setServer(server);
        systemOut = System.out;
        redirected = new PrintStream(new LineStream(), true, StandardCharsets.UTF_8);
        System.setOut(redirected);
        if (withProtocolLib) {
            NamedPlugin protocolLib = new NamedPlugin("ProtocolLib", "stand-in");
            server.getPluginManager().addPlugin(protocolLib);
            server.getPluginManager().enablePlugin(protocolLib);
        }
        plugin = load(pluginFile, dataFolder);
        startOutput = take();
    }

    /** What the start printed. */
    public String startOutput() {
        return startOutput;
    }

    /** Runs one command line; returns what was printed since the previous command or the start. */
    public String run(String commandLine) {
        String line = commandLine.replaceAll("[\r\n]+$", "");
        String[] words = line.trim().split("\\s+");
        if (stopped) {
            print("the server is stopped");
        } else if (!words[0].isEmpty()) {
            try {
                execute(words, line);
            } catch (RuntimeException e) {
                print("error: " + e);
            }
        }
        return take();
    }

    /** Stops the server without printing, unless a {@code stop} did. */
    @Override
    public void close() {
        if (!stopped) {
            disablePlugins();
            shutDown();
        }
    }

    private void execute(String[] words, String line) {
        switch (words[0]) {
            case "join" -> join(words);
            case "quit", "kick" -> leave(words);
            case "call" -> call(words);
            case "tick" -> tick(words);
            case "tab" -> tab(line);
            case "seen" -> seen(words);
            case "profile" -> profile(words);
            case "stop" -> stop();
            default -> print("unknown command: " + words[0]);
        }
    }

    private void join(String[] words) {
        if (!arguments(words, 1, 2, "join NAME [UUID]")) {
            return;
        }
        String name = words[1];
        UUID id = words.length > 2 ? UUID.fromString(words[2])
                : UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        if (online(name) != null || server.getPlayer(id) != null) {
            print("already online: " + name);
            return;
        }
        PlayerLoginEvent login = server.join(name, id);
        if (login.getResult() == PlayerLoginEvent.Result.ALLOWED) {
            players.put(key(name), (StandInPlayer) login.getPlayer());
        } else {
            print("login refused: " + login.getKickMessage());
        }
    }

    private void leave(String[] words) {
        if (!arguments(words, 1, 1, words[0] + " NAME")) {
            return;
        }
        StandInPlayer player = online(words[1]);
        if (player == null) {
            print("not online: " + words[1]);
        } else if (words[0].equals("kick")) {
            server.kick(player);
        } else {
            server.quit(player);
        }
    }

    /**
     * Calls the public method of NickPlugin.getPlugin().getAPI() with this name and as many
     * parameters as arguments, each converted: a player by name, a UUID, an int, a boolean, a
     * string, or {@code null}. Of the methods that fit, a parameter of those other types beats a
     * string one (so a UUID picks a UUID parameter).
     */
    private void call(String[] words) {
        if (!arguments(words, 1, Integer.MAX_VALUE, "call METHOD ARGS...")) {
            return;
        }
        Object api;
        try {
            Object instance = plugin == null ? null : plugin.getClass().getMethod("getPlugin").invoke(null);
            api = instance == null ? null : instance.getClass().getMethod("getAPI").invoke(instance);
        } catch (ReflectiveOperationException e) {
            print("no API: " + e);
            return;
        }
        if (api == null) {
            print("no API: the plug-in has not started");
            return;
        }
        String[] args = Arrays.copyOfRange(words, 2, words.length);
        Method[] methods = api.getClass().getMethods();
        Arrays.sort(methods, Comparator.comparing(Method::toString));
        Method chosen = null;
        Object[] values = null;
        int best = -1;
        for (Method method : methods) {
            if (!method.getName().equals(words[1]) || method.getParameterCount() != args.length) {
                continue;
            }
            Object[] converted = new Object[args.length];
            int score = 0;
            for (int i = 0; i < args.length && score >= 0; i++) {
                int fit = convert(args[i], method.getParameterTypes()[i], converted, i);
                score = fit < 0 ? -1 : score + fit;
            }
            if (score > best) {
                best = score;
                chosen = method;
                values = converted;
            }
        }
        if (chosen == null) {
            print("no method " + words[1] + " takes " + (args.length == 0 ? "no arguments" : String.join(" ", args)));
            return;
        }
        try {
            Object result = chosen.invoke(api, values);
            print(chosen.getReturnType() == void.class ? "ok"
                    : result instanceof Player player ? player.getName() : String.valueOf(result));
        } catch (InvocationTargetException e) {
            print("threw " + e.getCause().getClass().getSimpleName() + ": " + e.getCause().getMessage());
        } catch (IllegalAccessException e) {
            print("no API: " + e);
        }
    }

    /** Puts the argument converted to the type into values[index]: -1 when it does not fit, else its fit. */
    private int convert(String arg, Class<?> type, Object[] values, int index) {
        if (arg.equals("null")) {
            return type.isPrimitive() ? -1 : 0;
        }
        Object value = null;
        if (type == Player.class) {
            value = known(arg);
        } else if (type == UUID.class && UUID_TEXT.matcher(arg).matches()) {
            value = UUID.fromString(arg);
        } else if ((type == int.class || type == Integer.class) && arg.matches("[-+]?\\d{1,9}")) {
            value = Integer.valueOf(arg);
        } else if ((type == boolean.class || type == Boolean.class)
                && (arg.equalsIgnoreCase("true") || arg.equalsIgnoreCase("false"))) {
            value = Boolean.valueOf(arg);
        } else if (type == String.class) {
            values[index] = arg;
            return 1;
        }
        values[index] = value;
        return value == null ? -1 : 2;
    }

    private void tick(String[] words) {
        if (arguments(words, 1, 1, "tick N") && !server.getScheduler().runTicks(Integer.parseInt(words[1]))) {
            print("async tasks still running after 15 s");
        }
    }

    private void tab(String line) {
        Matcher tab = TAB.matcher(line);
        if (!tab.matches()) {
            print("usage: tab NAME TEXT");
            return;
        }
        StandInPlayer player = online(tab.group(1));
        if (player == null) {
            print("not online: " + tab.group(1));
        } else {
            player.requestTabComplete(tab.group(2) == null ? "" : tab.group(2));
        }
    }

    private void seen(String[] words) {
        if (arguments(words, 1, 1, "seen NAME")) {
            StandInPlayer player = known(words[1]);
            if (player == null) {
                print("no such player: " + words[1]);
            } else {
                player.takeReceived().forEach(this::print);
            }
        }
    }

    private void profile(String[] words) {
        if (arguments(words, 1, 1, "profile NAME")) {
            StandInPlayer player = known(words[1]);
            if (player == null) {
                print("no such player: " + words[1]);
            } else {
                WrappedGameProfile profile = WrappedGameProfile.fromHandle(player.getProfile());
                print(profile.getName() + " " + profile.getUUID() + " " + StandInPlayer.textures(profile));
            }
        }
    }

    private void stop() {
        disablePlugins();
        print("packet listeners left: " + ProtocolLibrary.getProtocolManager().getPacketListeners().size());
        shutDown();
    }

    /** Disables the plug-ins, the last loaded first. */
    private void disablePlugins() {
        Plugin[] plugins = server.getPluginManager().getPlugins();
        for (int i = plugins.length - 1; i >= 0; i--) {
            server.getPluginManager().disablePlugin(plugins[i]);
        }
    }

    private void shutDown() {
        stopped = true;
        server.getScheduler().shutDown();
        if (System.out == redirected) {
            System.setOut(systemOut);
        }
    }

    private boolean arguments(String[] words, int min, int max, String usage) {
        boolean fits = words.length - 1 >= min && words.length - 1 <= max;
        if (!fits) {
            print("usage: " + usage);
        }
        return fits;
    }

    private static String key(String name) {
        return name.toLowerCase(Locale.ROOT);
    }

    /** The online player who joined with this name, or null. */
    private StandInPlayer online(String name) {
        StandInPlayer player = players.get(key(name));
        return player != null && player.isOnline() ? player : null;
    }

    /** The player who joined with this name last, online or not, or null. */
    private StandInPlayer known(String name) {
        return players.get(key(name));
    }

    private JavaPlugin load(File file, File dataFolder) {
        JavaPlugin loaded;
        try {
            ClassLoader loader = new PluginLoader(file.toURI().toURL(), Console.class.getClassLoader());
            URL yml = loader.getResource("plugin.yml");
            if (yml == null) {
                throw new FileNotFoundException("no plugin.yml");
            }
            PluginDescriptionFile description;
            try (InputStream in = yml.openStream()) {
                description = new PluginDescriptionFile(in);
            }
            loaded = Class.forName(description.getMain(), true, loader).asSubclass(JavaPlugin.class)
                    .getDeclaredConstructor().newInstance();
            Files.createDirectories(dataFolder.toPath());
            loaded.initialize(description, dataFolder);
            server.getPluginManager().addPlugin(loaded);
        } catch (Exception | LinkageError e) {
            print("Could not load " + file + ": " + e);
            return null;
        }
        try {
            loaded.onLoad();
        } catch (Throwable e) {
            print("Error occurred while loading " + loaded.getDescription().getFullName() + ": " + e);
        }
        server.getPluginManager().enablePlugin(loaded);
        return loaded;
    }

    private void print(String line) {
        synchronized (printed) {
            out.println(line);
            out.flush();
            printed.append(line).append('\n');
        }
    }

    private String take() {
        synchronized (printed) {
            String text = printed.toString();
            printed.setLength(0);
            return text;
        }
    }

    /** System.out while the console runs: each line goes to the console output. */
    private final class LineStream extends OutputStream {

        private final ByteArrayOutputStream line = new ByteArrayOutputStream();

        @Override
        public synchronized void write(int b) {
            if (b == '\n') {
                print(line.toString(StandardCharsets.UTF_8).replaceAll("\r$", ""));
                line.reset();
            } else {
                line.write(b);
            }
        }
    }

    /**
     * Loads the classes under net.prisatra.nick from the plug-in first (so each start has fresh
     * plug-in statics), other classes from the host, and resources from the plug-in first.
     */
    private static final class PluginLoader extends URLClassLoader {

        PluginLoader(URL plugin, ClassLoader host) {
            super(new URL[] {plugin}, host);
        }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            if (!name.startsWith("net.prisatra.nick.")) {
                return super.loadClass(name, resolve);
            }
            synchronized (getClassLoadingLock(name)) {
                Class<?> type = findLoadedClass(name);
                if (type == null) {
                    try {
                        type = findClass(name);
                    } catch (ClassNotFoundException e) {
                        type = super.loadClass(name, false);
                    }
                }
                if (resolve) {
                    resolveClass(type);
                }
                return type;
            }
        }

        @Override
        public URL getResource(String name) {
            URL own = findResource(name);
            return own != null ? own : super.getResource(name);
        }
    }

    public static void main(String[] args) throws IOException {
        String version = null;
        File plugin = null;
        File data = null;
        Path profiles = null;
        boolean protocolLib = true;
        try {
            for (int i = 0; i < args.length; i++) {
                switch (args[i]) {
                    case "--version" -> version = args[++i];
                    case "--plugin" -> plugin = new File(args[++i]);
                    case "--data" -> data = new File(args[++i]);
                    case "--profiles" -> profiles = Path.of(args[++i]);
                    case "--no-protocollib" -> protocolLib = false;
                    default -> throw new IllegalArgumentException("unknown option " + args[i]);
                }
            }
            if (version == null || plugin == null || data == null) {
                throw new IllegalArgumentException("--version, --plugin and --data are required");
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            System.err.println("an option lacks its value\n" + USAGE);
            System.exit(2);
        } catch (IllegalArgumentException e) {
            System.err.println(e.getMessage() + "\n" + USAGE);
            System.exit(2);
        }
        Console console;
        try {
            console = new Console(version, plugin, data, profiles, protocolLib, System.out);
        } catch (IllegalArgumentException e) {
            System.err.println(e.getMessage() + "\n" + USAGE);
            System.exit(2);
            return;
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (!console.stopped && (line = in.readLine()) != null) {
            console.run(line);
        }
        console.close();
        System.exit(0);
    }
}
