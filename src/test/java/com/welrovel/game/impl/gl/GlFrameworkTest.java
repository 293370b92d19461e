/*
 * Exercises the GL framework under Robolectric: resource tracking through the game lifecycle,
 * touch mapping into the world box, sprite batching, mesh building, texture file upload and music
 * that is paused while preparing. Small test doubles take the place of the game, screen and
 * resources: TestGame builds a TestScreen as its start screen, Resource counts its load, unload
 * and pause calls, and GlCalls records the texture calls that reach GLES20. Texture files come
 * from chunkedFile, which serves a header and then numbered bytes in short reads, so uploads can
 * be matched byte for byte against bytes(from, to).
 */
package com.welrovel.game.impl.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.welrovel.game.AssetLoader;
import com.welrovel.game.Audio;
import com.welrovel.game.Screen;
import com.welrovel.game.TouchEvent;
import com.welrovel.game.impl.FileInfo;
import com.welrovel.game.impl.GLGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class GlFrameworkTest {
    public static class TestGame extends GLGame {
        /**
         * Set by getStartScreen so that tests can reach the screen the game created.
         */
        TestScreen started;

        public TestGame() {
            glVersion = 2;
        }

        @Override
        public Screen getStartScreen() {
            return started = new TestScreen(this);
        }
    }

    /** A GL thread that draws one more frame while the view pauses, as a device's may. */
    public static class LastFrameGame extends TestGame {
        @Override
        public View createView() {
            return glView = new GLSurfaceView(this) {
                @Override
                public void onPause() {
                    // Draws a frame while the view still has no screen, the case that
                    // finishingWithoutAScreenLeavesNothingForTheNextFrameToDispose needs.
                    onDrawFrame(null);
                    super.onPause();
                }
            };
        }
    }

    /** Records the texture calls that reach the GPU. */
    @Implements(GLES20.class)
    public static class GlCalls extends ShadowGLES20 {
        /**
         * The list is static and shared across calls, so tests clear it before each recorded
         * section.
         */
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected static void glTexParameterf(int target, int name, float value) {
            // Stored as name=value with the value truncated to an int, the form the expected lists
            // use.
            calls.add(name + "=" + (int) value);
        }

        @Implementation
        protected static void glCompressedTexImage2D(int target, int level, int format, int width,
                int height, int border, int size, Buffer data) {
            // Copies exactly size bytes from the buffer's position, so each entry shows the bytes
            // that one mip level uploaded.
            byte[] bytes = new byte[size];
            ((ByteBuffer) data).get(bytes);
            calls.add(level + ":" + Arrays.toString(bytes));
        }
    }

    /** A file of little-endian header ints and then the bytes 1..dataBytes, read in chunks. */
    static AssetLoader chunkedFile(final String extension, int[] header, int dataBytes) {
        // Four bytes per header int plus the data bytes, in little-endian order so that the header
        // reads back as little-endian ints.
        final ByteBuffer file = ByteBuffer.allocate(header.length * 4 + dataBytes)
                .order(ByteOrder.LITTLE_ENDIAN);
        for (int value : header)
            file.putInt(value);
        // The data bytes run 1, 2, 3 and so on, so any uploaded slice can be named by bytes(from,
        // to).
        for (int i = 1; i <= dataBytes; i++)
            file.put((byte) i);
        return new AssetLoader() {
            @Override
            public InputStream openStream(FileInfo info) {
                // Each open makes a fresh stream over the same array, so the file can be read more
                // than once.
                return new ByteArrayInputStream(file.array()) {
                    @Override
                    public synchronized int read(byte[] b, int off, int len) {
                        // No read returns more than 3 bytes, so a loader has to loop to fill a
                        // buffer; 16 bytes take six reads.
                        return super.read(b, off, Math.min(len, 3));
                    }
                };
            }

            @Override
            public String getExtension(FileInfo info) {
                return extension;
            }
        };
    }

    /**
     * Formats from through to inclusive the way Arrays.toString prints the recorded uploads, e.g.
     * bytes(1, 3) is [1, 2, 3].
     */
    static String bytes(int from, int to) {
        byte[] b = new byte[to - from + 1];
        for (int i = 0; i < b.length; i++)
            b[i] = (byte) (from + i);
        return Arrays.toString(b);
    }

    /**
     * A viewport with empty update, resume and pause, so tests see only GlViewport's own handling
     * of resources and touches.
     */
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

    /**
     * Counts the lifecycle calls so tests can check how often the renderer or a screen loaded,
     * unloaded or paused it.
     */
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

    /**
     * A 256 texture whose load does nothing, accepted by the renderer so that regions and batches
     * can use it without image data.
     */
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
        // hasFeature adds to the game's shared resources; before any surface the resource is
        // stored but not loaded, as its load count of 0 shows.
        Resource shared = new Resource(), loose = new Resource();
        // Before a surface there is no asset source: taken, not loaded; a duplicate is refused.
        assertTrue(game.hasFeature(shared));
        assertFalse(game.hasFeature(shared));
        renderer.accept(loose);
        assertEquals(0, shared.loads);
        // Removing unloads the resource and clears its glObject; the second removal finds nothing
        // and returns false.
        assertTrue(renderer.removeResource(loose));
        assertFalse(renderer.removeResource(loose));
        assertEquals(1, loose.unloads);
        assertNull(loose.glObject);

        game.onSurfaceCreated(null, null); // resume: loads everything, then lets it pause
        assertEquals(1, shared.loads);
        assertEquals(1, shared.pauses);
        // started is the screen that getStartScreen built during that resume.
        GlViewport screen = game.started;
        Resource own = new Resource();
        // With a surface present, a screen loads an accepted resource at once, sets itself as its
        // filter and points glObject at the renderer; a duplicate is refused.
        assertTrue(screen.accept(own));
        assertFalse(screen.accept(own));
        assertEquals(1, own.loads);
        assertSame(screen, own.filter);
        assertSame(renderer, own.glObject);

        game.onSurfaceCreated(null, null); // a new surface while running: everything reloads
        // The game's shared resource and the screen's own resource both reload, so each load count
        // reaches 2.
        assertEquals(2, shared.loads);
        assertEquals(2, own.loads);

        // Disposing the screen unloads only its own resources and drops them from the renderer;
        // shared stays loaded until detachAll.
        screen.dispose();
        assertEquals(1, own.unloads);
        assertNull(own.filter);
        assertNull(own.glObject);
        assertFalse(renderer.resources.contains(own));

        renderer.detachAll();
        assertEquals(1, shared.unloads);
        assertNull(shared.glObject);
        renderer.detachGame(); // destroyed: detaching no longer unloads
        // Once detachGame has run, detachAll drops loose without another unload, so its count
        // stays at 1 and the list ends empty.
        renderer.accept(loose);
        renderer.detachAll();
        assertEquals(1, loose.unloads);
        assertTrue(renderer.resources.isEmpty());
    }

    @Test
    public void touchesMapToTheWorldBoxFittedToTheView() {
        TestGame game = Robolectric.buildActivity(TestGame.class).setup().get();
        // 480/720 = 0.667 is more than 15/25 = 0.6, so the box keeps its 25-unit height at 28.8 px
        // per unit and grows to 480/28.8 = 16.67 wide, centred with 0.833 on each side.
        game.onSurfaceChanged(null, 480, 720); // wider than 15:25, so the box widens to 16.67
        TestScreen screen = new TestScreen(game);
        game.glView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        game.glView.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_UP, 480, 720, 0));
        // The events come out in arrival order, converted through the screen's mapper.
        List events = game.getInput().consumeTouchEvents(screen.mapper);
        TouchEvent down = (TouchEvent) events.get(0), up = (TouchEvent) events.get(1);
        assertEquals(0, down.type);
        // Pixel (0, 0), the top left, maps to (-0.8333, 24), and pixel (480, 720) maps to
        // (15.8333, -1), so world y runs upward from -1 to 24.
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
        // On the 256 texture this region reaches v = 64/256 = 0.25.
        TextureRegion region = texture.createRegion(0, 0, 128, 64);
        GlBatcher batcher = new GlBatcher(renderer);
        FloatBuffer drawn = batcher.vertexArray.vertexBuffer;

        SpriteBatch batch = batcher.begin(texture);
        // Centred at (2, 3), 4 wide and 2 high: the first corner written is (0, 2), with v 0.25
        // and alpha 0.5.
        batch.draw(2, 3, 4, 2, 0.5f, region);
        // end flushes the queue, leaving no quads and no bound texture.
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

        // The tinted batch carries four color floats per corner in place of the single alpha.
        RotatedQuadBatcher tinted = batcher.begin(texture, batcher.tintedBatch);
        // Adding plainLimit + 1 quads makes the batcher draw its full array once along the way, so
        // one quad remains.
        for (int i = 0; i <= batcher.plainLimit; i++)
            tinted.addCenteredQuad(0, 0, 1, 1, 1, 0, 0, 1, region);
        assertEquals(1, batcher.quadCount); // the full array was drawn on the way
        tinted.end();
        // The last draw held one quad: 4 corners of 8 floats (x, y, u, v and four color floats)
        // give 32.
        assertEquals(32, drawn.limit()); // four color floats per corner
    }

    @Test
    public void meshesAreFilledByTheirProviderOnEveryLoad() {
        GLES20Graphics renderer = new GLES20Graphics();
        final boolean[] ready = { false };
        // Returns false until ready is set, so the first rebuild leaves the mesh unfilled.
        MeshProvider square = new MeshProvider() {
            @Override
            public boolean buildMesh(MeshSink sink) {
                if (!ready[0])
                    return false;
                // Four xy corners and two triangles that share corners 0 and 2.
                sink.setVertices(new float[] { 0, 0, 1, 0, 1, 1, 0, 1 }, 8);
                sink.setIndices(new char[] { 0, 1, 2, 2, 3, 0 }, 6);
                return true;
            }
        };
        Mesh mesh = new Mesh(4, 6, square);
        renderer.accept(mesh);
        mesh.rebuild(); // nothing to build yet
        ready[0] = true;
        // Now the provider fills the mesh: 8 vertex floats, of which index 5 is the third corner's
        // y of 1, and 6 indices, of which index 4 is corner 3.
        mesh.rebuild();
        assertEquals(8, mesh.array.vertexBuffer.limit());
        assertEquals(1f, mesh.array.vertexBuffer.get(5), 0f);
        assertEquals(6, mesh.array.indexBuffer.limit());
        assertEquals(3, mesh.array.indexBuffer.get(4));
        mesh.bind();
        mesh.draw(4, 0, 6);
        mesh.unbind();
        // Removing the mesh from the renderer releases its array.
        renderer.removeResource(mesh);
        assertNull(mesh.array);

        // The layout this byte array gives turns 18 floats into 3 vertices, which is 6 floats
        // each.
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

    @Test
    public void finishingWithoutAScreenLeavesNothingForTheNextFrameToDispose() {
        ActivityController<LastFrameGame> controller =
                Robolectric.buildActivity(LastFrameGame.class).setup();
        controller.get().finish(); // before any surface; the last frame must find nothing to do
        // Pausing runs LastFrameGame's extra frame with no screen; the test passes only if this
        // and the stop and destroy throw nothing.
        controller.pause().stop().destroy();
    }

    @Test
    @Config(shadows = GlCalls.class)
    public void glObjectsAreMadeOnceAndTexturesUploadWholeWithTheWrapAsked() {
        // Compiled under the GlCalls shadow that this test sets, the handle must be non-zero.
        VertexShader shader = new VertexShader("void main() {}", new String[0], null);
        shader.load();
        int compiled = shader.handle;
        assertTrue(compiled != 0);
        shader.load(); // already compiled in this context
        assertEquals(compiled, shader.handle);

        // A DDS (DXT1 8x4, two levels) on the GL10 renderer; both axes clamped by default.
        GlCalls.calls.clear();
        // The proxy forwards only glTexParameterf (argument 1 the name, 2 the value) and
        // glCompressedTexImage2D (argument 1 the level, 6 the size, 7 the data) to the recorder;
        // every other call returns null.
        GL10Graphics root = new GL10Graphics();
        root.gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
                new Class[] { GL10.class },
                (proxy, method, args) -> {
                    if (method.getName().equals("glTexParameterf"))
                        GlCalls.glTexParameterf(0, (Integer) args[1], (Float) args[2]);
                    else if (method.getName().equals("glCompressedTexImage2D"))
                        GlCalls.glCompressedTexImage2D(0, (Integer) args[1], 0, 0, 0, 0,
                                (Integer) args[6], (Buffer) args[7]);
                    return null;
                });
        int[] dds = new int[32];
        dds[0] = 542327876; // "DDS "
        dds[1] = 124;
        dds[2] = 0xA0000; // linear size and mip count given
        dds[3] = 4;
        dds[4] = 8;
        dds[5] = 16;
        dds[7] = 2;
        dds[19] = 32;
        dds[20] = 4;
        dds[21] = Integer.reverseBytes(1146639409); // "DXT1"
        // 24 data bytes for the 8x4 DXT1 image: level 0 takes 16 (two 4x4 blocks of 8 bytes) and
        // level 1 the remaining 8, each arriving in 3-byte reads.
        ImageTexture texture = new ImageTexture(chunkedFile("dds", dds, 24), 512);
        root.accept(texture);
        texture.load();
        // Level 0 uploads first, then come four parameter calls, then level 1.
        assertEquals(Arrays.asList("0:" + bytes(1, 16), "10241=9729", "10240=9729", "10242=33071",
                "10243=33071", "1:" + bytes(17, 24)), GlCalls.calls);

        // A PVR (v3, PVRTC 4 bpp, 4x4) on the GLES20 renderer, repeating along t.
        GlCalls.calls.clear();
        int[] pvr = { 55727696, 0, 2, 0, 0, 0, 4, 4, 1, 1, 1, 1, 0 };
        texture = new ImageTexture(chunkedFile("pvr", pvr, 8), 512);
        // With clampT off, the recorded list lacks the last parameter entry that the DDS case had.
        texture.clampT = false;
        new GLES20Graphics().accept(texture);
        texture.load();
        // All 8 data bytes go up as level 0, and no second level follows.
        assertEquals(Arrays.asList("0:" + bytes(1, 8), "10241=9729", "10240=9729", "10242=33071"),
                GlCalls.calls);
    }

    @Test
    public void musicPausedWhilePreparingStartsOnResume() {
        final List<MediaPlayer> players = new ArrayList<>();
        // Every source reports a 60 000 ms duration with a preparation delay of 0.
        ShadowMediaPlayer.setMediaInfoProvider(
                (DataSource source) -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        // Like a device: a call the player's state does not allow puts it into its error state.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            players.add(player);
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        });
        Audio audio = Robolectric.buildActivity(TestGame.class).setup().get().getAudio();
        audio.setMusicEnabled(true);
        audio.setMusic(audio.newMusic("m/1.ogg")); // starts preparing
        audio.pauseMusic(); // the app pauses at once
        // Running the main looper lets preparation finish; the pause made in the meantime keeps
        // playback from starting.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(players.get(0).isPlaying());
        // Once preparation is done, resuming starts playback.
        audio.resumeMusic();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(players.get(0).isPlaying());
    }
}
