/*
 * Wraps an authlib profile held as a plain Object, and each accessor tells the two kinds apart
 * with instanceof; properties are copied out into wrappers at the time they are asked for.
 */
package com.comphenix.protocol.wrappers;

import com.google.common.collect.ForwardingMultimap;
import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

import standin.Host;

/**
 * Stand-in of ProtocolLib's game profile wrapper. It wraps an authlib game profile of either kind:
 * {@code com.mojang.authlib.GameProfile}, or on 1.7.10 the copy relocated under
 * {@code net.minecraft.util}. Changes to its properties reach the wrapped profile.
 */
public class WrappedGameProfile {

    private final Object handle;

    /** A new profile of the running version's authlib kind. */
    public WrappedGameProfile(UUID id, String name) {
        this(Host.legacy() ? new net.minecraft.util.com.mojang.authlib.GameProfile(id, name)
                : new GameProfile(id, name));
    }

    private WrappedGameProfile(Object handle) {
        this.handle = handle;
    }

    /** Wraps this authlib game profile (null: null). */
    public static WrappedGameProfile fromHandle(Object handle) {
        if (handle == null) {
            return null;
        }
        if (!(handle instanceof GameProfile)
                && !(handle instanceof net.minecraft.util.com.mojang.authlib.GameProfile)) {
            throw new IllegalArgumentException("not a game profile: " + handle.getClass().getName());
        }
        return new WrappedGameProfile(handle);
    }

    /** Wraps the player's live profile, from the player's public getProfile() method. */
    public static WrappedGameProfile fromPlayer(Player player) {
        try {
            Method getProfile = player.getClass().getMethod("getProfile");
            getProfile.setAccessible(true);
            return fromHandle(getProfile.invoke(player));
        } catch (NoSuchMethodException | IllegalAccessException e) {
            throw new IllegalArgumentException("no game profile on " + player.getClass().getName(), e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("getProfile() of " + player.getName() + " failed", e.getCause());
        }
    }

    /** The authlib game profile. */
    public Object getHandle() {
        return handle;
    }

    public UUID getUUID() {
        return handle instanceof GameProfile profile ? profile.getId()
                : ((net.minecraft.util.com.mojang.authlib.GameProfile) handle).getId();
    }

    public String getName() {
        return handle instanceof GameProfile profile ? profile.getName()
                : ((net.minecraft.util.com.mojang.authlib.GameProfile) handle).getName();
    }

    /**
     * The profile's properties as they are now. put and removeAll also change the profile's own
     * properties; other changes stay in the returned map.
     */
    public Multimap<String, WrappedSignedProperty> getProperties() {
        // The returned map is filled once, here. Later changes to the profile don't show in it,
        // and only put and removeAll reach the profile. ProtocolLib's getProperties instead gives
        // a live view of the profile's properties, through which every change reaches it.
        Multimap<String, WrappedSignedProperty> snapshot = LinkedHashMultimap.create();
        for (Map.Entry<String, ?> entry : handleProperties().entries()) {
            snapshot.put(entry.getKey(), wrap(entry.getValue()));
        }
        return new ForwardingMultimap<>() {
            @Override
            protected Multimap<String, WrappedSignedProperty> delegate() {
                return snapshot;
            }

            @Override
            public boolean put(String key, WrappedSignedProperty value) {
                putIntoHandle(key, value);
                return super.put(key, value);
            }

            @Override
            public Collection<WrappedSignedProperty> removeAll(Object key) {
                handleProperties().removeAll(key);
                return super.removeAll(key);
            }
        };
    }

    private Multimap<String, ?> handleProperties() {
        return handle instanceof GameProfile profile ? profile.getProperties()
                : ((net.minecraft.util.com.mojang.authlib.GameProfile) handle).getProperties();
    }

    private void putIntoHandle(String key, WrappedSignedProperty value) {
        if (handle instanceof GameProfile profile) {
            profile.getProperties().put(key, new Property(value.getName(), value.getValue(), value.getSignature()));
        } else {
            ((net.minecraft.util.com.mojang.authlib.GameProfile) handle).getProperties().put(key,
                    new net.minecraft.util.com.mojang.authlib.properties.Property(value.getName(), value.getValue(),
                            value.getSignature()));
        }
    }

    private static WrappedSignedProperty wrap(Object property) {
        if (property instanceof Property modern) {
            return new WrappedSignedProperty(modern.getName(), modern.getValue(), modern.getSignature());
        }
        net.minecraft.util.com.mojang.authlib.properties.Property legacy =
                (net.minecraft.util.com.mojang.authlib.properties.Property) property;
        return new WrappedSignedProperty(legacy.getName(), legacy.getValue(), legacy.getSignature());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof WrappedGameProfile profile && profile.handle.equals(handle);
    }

    @Override
    public int hashCode() {
        return handle.hashCode();
    }

    @Override
    public String toString() {
        return "WrappedGameProfile{" + handle + "}";
    }
}
