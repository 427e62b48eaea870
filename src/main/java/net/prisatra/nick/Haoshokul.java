/*
 * Caches, for each player at login, the value and signature of their profile properties and their
 * name, both keyed by UUID. Nearly every call goes through a private wrapper. Each wrapper builds
 * a call site on first use by running this class's bootstrap method, stores it in its own cell of
 * a shared sixteen-slot array, and calls its target with invokeExact. The static initializer runs
 * first: it turns an encoded character array into a string through two such wrappers and passes it
 * on. The login handler then chains wrappers to reach the plugin's two maps.
 */
package net.prisatra.nick;

import com.comphenix.protocol.wrappers.WrappedGameProfile;
import com.comphenix.protocol.wrappers.WrappedSignedProperty;
import com.google.common.collect.Multimap;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;

/**
 * Registered as a Bukkit listener. It holds no instance state, so one instance can serve every
 * login.
 */
public class Haoshokul implements Listener {

    private static String key;

    static {
        // The characters are changed in place, so the array that the wrapper returns must be
        // writable. The cast requires the call site to yield a char array.
        char[] array = (char[]) toCharArray(Haoshokun$Haoshokum.O(""));
        // Every character is XORed with a rotating seven-value key
        int i = 0;
        // The loop body runs before the length test, so the array must hold at least one
        // character.
        do {
            int mask;
            // The mask depends only on the position modulo 7. Positions 0, 7 and 14 share one
            // mask, and position 9 uses case 2.
            switch (i % 7) {
                case 0:
                    mask = 123;
                    break;
                case 1:
                    mask = 63;
                    break;
                case 2:
                    mask = 53;
                    break;
                case 3:
                    mask = 87;
                    break;
                case 4:
                    mask = 9;
                    break;
                case 5:
                    mask = 61;
                    break;
                default:
                    mask = 97;
                    break;
            }
            // XOR undoes itself, so applying the same masks a second time would restore the input.
            array[i] = (char) (array[i] ^ mask);
            i++;
        } while (i < array.length);
        // The joined result goes through the string wrapper and is passed on with the id
        // -263669107. The login handler passes the same id to ae.q when it picks which properties
        // to read.
        ae.S(-263669107, toKeyString(new String(array)));
    }

    /**
     * LOWEST priority makes Bukkit run this handler before handlers of higher priority for the
     * same login.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void Haoshokua(PlayerLoginEvent event) {
        Player player = getPlayer(event);
        // A nonzero flag makes the loop return on its first property, so nothing is cached for
        // that player. If the profile has no properties under the key, the loop never runs and the
        // flag is never tested.
        int flag = (Integer) ae.q(-1954301319);
        // Empty strings are what gets stored when the profile has no properties under the key.
        String value = "";
        String signature = "";
        // Each pass overwrites value and signature, so with a zero flag and several properties,
        // the last one iterated is the one cached. The raw Collection cast is unchecked and lets
        // the result of the multimap's untyped get be iterated as signed properties.
        for (WrappedSignedProperty property : (Collection<WrappedSignedProperty>) (Collection) getProperties(getGameProfile(player))
                .get((String) ae.q(-263669107))) {
            value = getPropertyValue(property);
            signature = getPropertySignature(property);
            if (flag != 0) {
                return;
            }
            if (flag != 0) {
                int counter = (Integer) ae.q(-1737770241);
                counter++;
                ae.S(-1737770241, counter);
                break;
            }
        }
        // Read the chain right to left: fetch the plugin, derive an intermediate object, then get
        // the map that receives the value/signature pair. The key is the UUID, so a returning
        // player replaces their earlier entry instead of adding a second one.
        toSkinMap(toHaoshokufOfPlugin(toHaoshokugOfPlugin(getPlugin()))).put(player.getUniqueId(), new String[]{value, signature});
        // This chain starts from a separate zero-argument site and ends in the map that receives
        // the player's current name, also keyed by UUID.
        toNameMap(toHaoshokufOfHaoshokug(toHaoshokugOfCache(getPluginForNames()))).put(player.getUniqueId(), player.getName());
    }

    /**
     * Builds each call site. The name argument is parsed as a base-32 integer and passed to ae.U.
     * The caller's lookup turns the returned reflected member into a handle, which is adapted to
     * the requested type and fixed in a ConstantCallSite, so its target never changes. Reflective
     * and access failures become BootstrapMethodError, which Linkage.site rethrows unchanged
     * because it is an Error.
     */
    private static Object bootstrap(Object lookup, Object name, Object type) {
        try {
            if (false) {
                throw (ClassNotFoundException) null;
            }
            // asType only applies allowed conversions. A handle whose shape can't be converted to
            // the wrapper's type makes asType throw WrongMethodTypeException.
            return new ConstantCallSite(((MethodHandles.Lookup) lookup).unreflect(ae.U(Integer.valueOf((String) name, 32)))
                    .asType((MethodType) type));
        } catch (ClassNotFoundException | IllegalAccessException e) {
            throw new BootstrapMethodError(e);
        }
    }

    /**
     * Cell 0 wrapper, type (Object)Object. The first call links the site and stores it, or stores
     * the LinkageError. A failure therefore repeats on every later call without another link
     * attempt.
     */
    private static Object toCharArray(Object p0) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // The (Object) cast fixes the exact call type as (Object)Object. invokeExact throws
            // WrongMethodTypeException if that type differs from the target's type. Any throwable
            // from the target, checked or not, is rethrown unchanged through Linkage.pass.
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Finds the static bootstrap handle once and caches it in cell 1. Every other wrapper calls
     * this while linking, so a failure here is caught by that wrapper and cached in its own cell
     * too.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(Haoshokul.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are checked exceptions, so they are converted to the
                // matching LinkageError subtype before being cached.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // The three Object parameters match the lookup, name and type that Linkage.site passes to
        // the bootstrap.
        Class<?>[] parameters = {Object.class, Object.class, Object.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType objectType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Cell 2 wrapper, type (Object)String. The two property getters use the same type through
     * stringType, but each is linked separately in its own cell.
     */
    private static String toKeyString(Object p0) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType stringType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 3. The parameter is typed Object, so the call's type matches (Object)Player even though
     * the handler passes a PlayerLoginEvent.
     */
    private static Player getPlayer(Object event) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", playerType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(event);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType playerType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(Player.class, parameters);
    }

    /**
     * Cell 4. Returns a raw Multimap, which the handler indexes by the key string.
     */
    private static Multimap getProperties(Object profile) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", multimapType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (Multimap) ((CallSite) linked.get()).getTarget().invokeExact(profile);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType multimapType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(Multimap.class, parameters);
    }

    /**
     * Cell 5. Turns the player into the profile whose properties the handler reads.
     */
    private static WrappedGameProfile getGameProfile(Object player) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", profileType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (WrappedGameProfile) ((CallSite) linked.get()).getTarget().invokeExact(player);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType profileType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(WrappedGameProfile.class, parameters);
    }

    /**
     * Cell 6. It has the same type as cell 7, so only the cell index keeps this site's cached link
     * apart from the signature site's.
     */
    private static String getPropertyValue(Object property) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(property);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7. Linked and cached independently of cell 6, though both share stringType.
     */
    private static String getPropertySignature(Object property) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(property);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8, type (Object)Map. The returned raw map accepts any key and value, so the compiler
     * does not check the String[] pair.
     */
    private static Map toSkinMap(Object para0) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", mapType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (Map) ((CallSite) linked.get()).getTarget().invokeExact(para0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType mapType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(Map.class, parameters);
    }

    /**
     * Cell 9. Its type, from haoshokufType, is shared with cell 13.
     */
    private static Haoshokuf toHaoshokufOfPlugin(Object para0) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", haoshokufType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (Haoshokuf) ((CallSite) linked.get()).getTarget().invokeExact(para0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType haoshokufType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(Haoshokuf.class, parameters);
    }

    /**
     * Cell 10. Its type, from haoshokugType, is shared with cell 14.
     */
    private static Haoshokug toHaoshokugOfPlugin(Object para0) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", haoshokugType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (Haoshokug) ((CallSite) linked.get()).getTarget().invokeExact(para0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType haoshokugType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(Haoshokug.class, parameters);
    }

    /**
     * Cell 11. invokeExact() takes no arguments, matching the empty parameter list of pluginType.
     */
    private static NickPlugin getPlugin() {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pluginType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (NickPlugin) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType pluginType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(NickPlugin.class, parameters);
    }

    /**
     * Cell 12. Same mapType as cell 8, linked separately for the name map chain.
     */
    private static Map toNameMap(Object para0) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", mapType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (Map) ((CallSite) linked.get()).getTarget().invokeExact(para0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 13. Part of the name chain, separate from cell 9 in the skin chain.
     */
    private static Haoshokuf toHaoshokufOfHaoshokug(Object para0) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", haoshokufType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (Haoshokuf) ((CallSite) linked.get()).getTarget().invokeExact(para0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 14. Part of the name chain, separate from cell 10.
     */
    private static Haoshokug toHaoshokugOfCache(Object para0) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", haoshokugType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (Haoshokug) ((CallSite) linked.get()).getTarget().invokeExact(para0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 15 is the last of the sixteen cells, so another wrapper would need a larger array.
     */
    private static NickPlugin getPluginForNames() {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pluginType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (NickPlugin) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites, one cell per site; a failed link is kept and rethrown on every use
    private static final class Linkage {
        /**
         * Sixteen slots, one for each wrapper index from 0 to 15. A slot stays null until its
         * first link attempt.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(16);
        /**
         * Every keep call in this class passes either a value or an error, never both.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only fills an empty slot. When threads race, the first stored result wins,
         * and every caller gets back the slot's contents rather than what it built itself.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is thrown again, as the same error object, on each call.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and checks the result. It must be a
         * CallSite whose target type equals arguments[2], the requested MethodType, because the
         * wrappers call invokeExact with that type. Errors pass through; any other throwable
         * becomes BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters whose first is a Lookup. It runs the
         * bootstrap and passes the result through an identity handle for the class in
         * arguments[2]. That casts the result to the class, and the call fails if it isn't one.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the LinkageError that a failed link would raise. A
         * LinkageError cause is returned as it is. Otherwise the tests run in order, the last
         * match wins, and the default is IncompatibleClassChangeError; for example,
         * NoSuchMethodException becomes NoSuchMethodError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The new error's cause is the original's cause when there is one, and otherwise the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The cast to T is erased, so any throwable, checked ones included, leaves unchanged
         * without being wrapped. The RuntimeException return type lets callers write throw
         * pass(...), so the compiler sees the catch branch end.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
