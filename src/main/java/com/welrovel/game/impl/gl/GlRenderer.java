/*
 * Base for GL renderers. It keeps the set of live GlResources and drives their lifecycle: accept
 * binds a resource and loads it at once when a game is attached, while loadResources and
 * reloadResources load or refresh every resource and then pause them all. removeResource and
 * detachAll unload and unbind resources and clear their filter. Subclasses supply the matrix,
 * viewport and clear operations, and parent supplies the assets through getAssets.
 */
package com.welrovel.game.impl.gl;

import java.util.HashSet;
import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;

import com.welrovel.game.impl.AndroidAssets;
import com.welrovel.game.impl.FileInfo;
import com.welrovel.game.impl.GLGame;
import com.welrovel.game.impl.GlObjectFilter;

public abstract class GlRenderer implements FileInfo, GlObjectFilter {
    /**
     * Shared across all renderers and bumped on each onGlAttached call. An override that skips
     * super leaves it unchanged.
     */
    public static int contextId = 0;
    /**
     * Resources bound to this renderer. Membership decides whether removeResource acts at all.
     */
    public final HashSet resources = new HashSet();
    /**
     * Stays null until a game is attached. It governs whether accept loads at once, whether
     * detachAll unloads, and whether getAssets returns anything.
     */
    public GLGame parent = null;
    public final boolean isGL10;
    protected int compressionFlags = -1;

    public GlRenderer(boolean isGL10) {
        this.isGL10 = isGL10;
    }

    private void pauseResources() {
        Iterator it = this.resources.iterator();
        while (it.hasNext()) {
            ((GlResource) it.next()).onPause();
        }
    }

    @Override
    public final AndroidAssets getAssets() {
        if (this.parent == null) {
            return null;
        }
        return this.parent.getFileIO();
    }

    public abstract void setViewport(float left, float right, float bottom, float top);

    public void enableState(int state) {
    }

    public abstract void resize(int width, int height);

    public abstract void setTransform(float[] matrix);

    @Override
    public final boolean accept(GlResource glResource) {
        // A resource is refused when bind returns false, or when it is already in the set.
        if (!glResource.bind(this) || !this.resources.add(glResource)) {
            return false;
        }
        // Without a parent there is no asset source, so loading is left to loadResources.
        if (this.parent != null) {
            glResource.load();
        }
        return true;
    }

    public abstract void setClearColor();

    public abstract void resetTransform();

    public abstract float[] getMatrix();

    public abstract boolean isMatrixCurrent();

    public abstract void detachGame();

    public abstract void clearScreen();

    @Override
    public int getFlags() {
        return 0;
    }

    public void disableState(int state) {
    }

    public void onGlAttached(GLGame game, GL10 gl) {
        contextId++;
    }

    public final boolean removeResource(GlResource glResource) {
        // Returns false and does nothing for a resource this renderer doesn't hold, so a second
        // removal is harmless.
        if (!this.resources.remove(glResource)) {
            return false;
        }
        glResource.unload();
        glResource.unbind(this);
        glResource.setFilter(null);
        return true;
    }

    public void onUpdate() {
    }

    /**
     * Every resource is loaded first, and only after the whole set has loaded does each one
     * receive onPause.
     */
    public final void loadResources() {
        Iterator it = this.resources.iterator();
        while (it.hasNext()) {
            ((GlResource) it.next()).load();
        }
        pauseResources();
    }

    /**
     * Same two-pass order as loadResources, but each resource gets refresh instead of load.
     */
    public final void reloadResources() {
        Iterator it = this.resources.iterator();
        while (it.hasNext()) {
            ((GlResource) it.next()).refresh();
        }
        pauseResources();
    }

    /**
     * Unlike removeResource, this skips unload when no game is attached.
     */
    public final void detachAll() {
        // Every resource is unbound and loses its filter whether or not a game is attached, and
        // the set is emptied afterwards.
        Iterator it = this.resources.iterator();
        while (it.hasNext()) {
            GlResource glResource = (GlResource) it.next();
            if (this.parent != null) {
                glResource.unload();
            }
            glResource.unbind(this);
            glResource.setFilter(null);
        }
        this.resources.clear();
    }
}
