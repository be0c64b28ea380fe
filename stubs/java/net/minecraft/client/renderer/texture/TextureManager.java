// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.standin.Journal;

/** The textures by id. Registering and releasing are recorded in the journal ("texture"). */
public class TextureManager {
    private final Map<Identifier, AbstractTexture> textures = new HashMap<>();

    public void register(Identifier id, AbstractTexture texture) {
        // A texture replaced under the same id is not closed here, unlike the game's manager.
        textures.put(id, texture);
        Journal.event("texture", "register " + id);
    }

    public void release(Identifier id) {
        if (textures.remove(id) != null) {
            Journal.event("texture", "release " + id);
        }
    }
}
