package net.minecraft.util.com.mojang.authlib;

import net.minecraft.util.com.mojang.authlib.properties.PropertyMap;

import java.util.UUID;

/**
 * Stand-in of authlib's game profile as relocated under net.minecraft.util on 1.7.10: an id, a
 * name and the profile's properties (the skin textures). The plug-in rewrites {@code name} by
 * reflection, so the field keeps that name and is not final.
 */
public class GameProfile {

    private final UUID id;
    private String name;
    private final PropertyMap properties = new PropertyMap();

    public GameProfile(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    public UUID getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public PropertyMap getProperties() {
        return properties;
    }

    @Override
    public String toString() {
        return "GameProfile{id=" + id + ", name=" + name + ", properties=" + properties + "}";
    }
}
