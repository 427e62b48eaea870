package standin;

/**
 * Stand-in host: the version the stand-in server runs, shared by the Bukkit and ProtocolLib
 * stand-ins. Set by the server at its start.
 */
public final class Host {

    private static volatile String version = "1.16.5";

    private Host() {
    }

    /** "1.7.10", "1.8.8", "1.16.5" or "1.20.6". */
    public static String version() {
        return version;
    }

    public static void setVersion(String newVersion) {
        version = newVersion;
    }

    /** True on 1.7.10, where authlib is relocated under net.minecraft.util. */
    public static boolean legacy() {
        return version.startsWith("1.7");
    }

    /** True from 1.13 on, where tab completion replies with brigadier suggestions. */
    public static boolean brigadier() {
        return version.equals("1.16.5") || version.equals("1.20.6");
    }

    /** CraftBukkit package segment: v1_7_R4, v1_8_R3 or v1_16_R3; none on 1.20.6. */
    public static String craftVersion() {
        switch (version) {
            case "1.7.10": return "v1_7_R4";
            case "1.8.8": return "v1_8_R3";
            case "1.16.5": return "v1_16_R3";
            case "1.20.6": return "";
            default: throw new IllegalArgumentException("unsupported version " + version);
        }
    }
}
