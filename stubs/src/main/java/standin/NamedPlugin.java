package standin;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Stand-in host: a plug-in that is only a name to other plug-ins, such as ProtocolLib, whose
 * stand-in works as a library without a plug-in of its own.
 */
public final class NamedPlugin implements Plugin {

    private final PluginDescriptionFile description;

    public NamedPlugin(String name, String version) {
        description = new PluginDescriptionFile(name, version, null, List.of());
    }

    @Override
    public String getName() {
        return description.getName();
    }

    @Override
    public PluginDescriptionFile getDescription() {
        return description;
    }

    @Override
    public boolean isEnabled() {
        return Bukkit.getPluginManager().isPluginEnabled(this);
    }

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
    }
}
