package com.welrovel.game.impl.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.welrovel.game.Screen;
import com.welrovel.game.TouchEvent;
import com.welrovel.game.impl.GLGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.FloatBuffer;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GlFrameworkTest {
    public static class TestGame extends GLGame {
        TestScreen started;

        public TestGame() {
            glVersion = 2;
        }

        @Override
        public Screen getStartScreen() {
            return started = new TestScreen(this);
        }
    }

    static class TestScreen extends GlViewport {
        TestScreen(GLGame game) {
            super(game);
        }

        @Override
        public void update(float deltaTime) {
        }

        @Override
        public void resume() {
        }

        @Override
        public void pause() {
        }
    }

    static class Resource extends GlResource {
        int loads, unloads, pauses;

        @Override
        public void load() {
            loads++;
        }

        @Override
        public void unload() {
            unloads++;
        }

        @Override
        public void onPause() {
            pauses++;
        }
    }

    static final Texture texture(GlRenderer renderer) {
        Texture texture = new Texture(256) {
            @Override
            public void load() {
            }
        };
        renderer.accept(texture);
        return texture;
    }

    @Test
    public void rendererAndScreenTrackTheirResourcesThroughTheGameLifecycle() {
        TestGame game = Robolectric.buildActivity(TestGame.class).setup().get();
        GlRenderer renderer = game.getGlGraphics();
        Resource shared = new Resource(), loose = new Resource();
        // Before a surface there is no asset source: taken, not loaded; a duplicate is refused.
        assertTrue(game.hasFeature(shared));
        assertFalse(game.hasFeature(shared));
        renderer.accept(loose);
        assertEquals(0, shared.loads);
        assertTrue(renderer.removeListener(loose));
        assertFalse(renderer.removeListener(loose));
        assertEquals(1, loose.unloads);
        assertNull(loose.glObject);

        game.onSurfaceCreated(null, null); // resume: loads everything, then lets it pause
        assertEquals(1, shared.loads);
        assertEquals(1, shared.pauses);
        GlViewport screen = game.started;
        Resource own = new Resource();
        assertTrue(screen.accept(own));
        assertFalse(screen.accept(own));
        assertEquals(1, own.loads);
        assertSame(screen, own.filter);
        assertSame(renderer, own.glObject);

        game.onSurfaceCreated(null, null); // a new surface while running: everything reloads
        assertEquals(2, shared.loads);
        assertEquals(2, own.loads);

        screen.dispose();
        assertEquals(1, own.unloads);
        assertNull(own.filter);
        assertNull(own.glObject);
        assertFalse(renderer.listeners.contains(own));

        renderer.detachAll();
        assertEquals(1, shared.unloads);
        assertNull(shared.glObject);
        renderer.prepare(); // destroyed: detaching no longer unloads
        renderer.accept(loose);
        renderer.detachAll();
        assertEquals(1, loose.unloads);
        assertTrue(renderer.listeners.isEmpty());
    }

    @Test
    public void touchesMapToTheWorldBoxFittedToTheView() {
        TestGame game = Robolectric.buildActivity(TestGame.class).setup().get();
        game.onSurfaceChanged(null, 480, 720); // wider than 15:25, so the box widens to 16.67
        TestScreen screen = new TestScreen(game);
        game.glView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        game.glView.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_UP, 480, 720, 0));
        List events = game.getInput().consumeTouchEvents(screen.state);
        TouchEvent down = (TouchEvent) events.get(0), up = (TouchEvent) events.get(1);
        assertEquals(0, down.type);
        assertEquals(-0.8333f, down.x, 1e-3f);
        assertEquals(24f, down.y, 1e-3f);
        assertEquals(1, up.type);
        assertEquals(15.8333f, up.x, 1e-3f);
        assertEquals(-1f, up.y, 1e-3f);
    }

    @Test
    public void batchesQueueQuadsThatTheBatcherFlushes() {
        GLES20Graphics renderer = new GLES20Graphics();
        Texture texture = texture(renderer);
        TextureRegion region = texture.createRegion(0, 0, 128, 64);
        GlBatcher batcher = new GlBatcher(renderer);
        FloatBuffer drawn = batcher.vertexArray.vertexBuffer;

        SpriteBatch batch = batcher.begin(texture);
        batch.draw(2, 3, 4, 2, 0.5f, region);
        batch.end();
        assertEquals(0, batcher.quadCount);
        assertNull(batcher.texture);
        assertEquals(20, drawn.limit()); // x, y, u, v, alpha per corner
        float[] first = new float[5];
        drawn.get(first);
        assertEquals(0f, first[0], 0f);
        assertEquals(2f, first[1], 0f);
        assertEquals(0.25f, first[3], 0f);
        assertEquals(0.5f, first[4], 0f);

        RotatedQuadBatcher tinted = batcher.begin(texture, batcher.tintedBatch);
        for (int i = 0; i <= batcher.plainLimit; i++)
            tinted.addCenteredQuad(0, 0, 1, 1, 1, 0, 0, 1, region);
        assertEquals(1, batcher.quadCount); // the full array was drawn on the way
        tinted.end();
        assertEquals(32, drawn.limit()); // four color floats per corner
    }

    @Test
    public void meshesAreFilledByTheirProviderOnEveryLoad() {
        GLES20Graphics renderer = new GLES20Graphics();
        final boolean[] ready = { false };
        MeshProvider square = new MeshProvider() {
            @Override
            public boolean buildMesh(MeshSink sink) {
                if (!ready[0])
                    return false;
                sink.setVertices(new float[] { 0, 0, 1, 0, 1, 1, 0, 1 }, 8);
                sink.setIndices(new char[] { 0, 1, 2, 2, 3, 0 }, 6);
                return true;
            }
        };
        Mesh mesh = new Mesh(4, 6, square);
        renderer.accept(mesh);
        mesh.rebuild(); // nothing to build yet
        ready[0] = true;
        mesh.rebuild();
        assertEquals(8, mesh.array.vertexBuffer.limit());
        assertEquals(1f, mesh.array.vertexBuffer.get(5), 0f);
        assertEquals(6, mesh.array.colorBuffer.limit());
        assertEquals(3, mesh.array.colorBuffer.get(4));
        mesh.bind();
        mesh.draw(4, 0, 6);
        mesh.unbind();
        renderer.removeListener(mesh);
        assertNull(mesh.array);

        Mesh sized = new Mesh(new byte[] { 2, 52 }, new MeshProvider() {
            @Override
            public boolean buildMesh(MeshSink sink) {
                sink.setVertices(new float[18], 18);
                return true;
            }
        });
        renderer.accept(sized);
        sized.rebuild();
        assertEquals(3, sized.vertexCount);
        assertEquals(18, sized.array.vertexBuffer.limit());
    }
}
