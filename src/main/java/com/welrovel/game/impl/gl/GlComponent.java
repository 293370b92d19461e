/*
 * Base for screens that own GL resources for their lifetime. accept tags a resource with this
 * component as its filter, registers it with the game's renderer, which binds and possibly loads
 * it, and records it in attached. dispose hands every recorded resource back to the renderer for
 * unloading and then drops them all.
 */
package com.welrovel.game.impl.gl;

import java.util.HashSet;
import java.util.Iterator;

import com.welrovel.game.Screen;
import com.welrovel.game.impl.GLGame;
import com.welrovel.game.impl.GlObjectFilter;

public abstract class GlComponent extends Screen implements GlObjectFilter {
    /**
     * Resources this component has registered, so that dispose can release exactly those. A
     * resource is kept only once.
     */
    public final HashSet attached = new HashSet();
    public final GLGame glGame;
    public final GlRenderer renderer;

    public GlComponent(GLGame game) {
        super(game);
        this.glGame = game;
        // The renderer is fetched once at construction, so a component keeps using the renderer
        // the game had at that time.
        this.renderer = this.glGame.getGlGraphics();
    }

    @Override
    public final boolean accept(GlResource glResource) {
        glResource.setFilter(this);
        this.renderer.accept(glResource);
        // The result reflects only whether the resource was new to this component, not whether the
        // renderer accepted it.
        return this.attached.add(glResource);
    }

    @Override
    public void dispose() {
        Iterator it = this.attached.iterator();
        while (it.hasNext()) {
            GlResource glResource = (GlResource) it.next();
            // removeResource unloads and unbinds the resource and sets its filter to null before
            // clearFilter(this) runs.
            this.renderer.removeResource(glResource);
            glResource.clearFilter(this);
        }
        this.attached.clear();
    }
}
