// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.client.renderer.texture;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.standin.Journal;

/** The textures by id. Registering and releasing are recorded in the journal ("texture"). */
public class TextureManager {
    private final Map<Identifier, AbstractTexture> textures = new LinkedHashMap<>();

    public void register(Identifier id, AbstractTexture texture) {
        AbstractTexture old = textures.put(id, texture);
        if (old != null && old != texture) {
            old.close();
        }
        Journal.event("texture", "register " + id);
    }

    public void release(Identifier id) {
        AbstractTexture old = textures.remove(id);
        if (old != null) {
            old.close();
            Journal.event("texture", "release " + id);
        }
    }

    public AbstractTexture getTexture(Identifier id) {
        return textures.get(id);
    }

    /** Stand-in: the ids registered now. */
    public java.util.Set<Identifier> ids() {
        return java.util.Set.copyOf(textures.keySet());
    }
}
