package com.welrovel.fishcape;

import com.welrovel.game.impl.gl.FrameSequence;
import com.welrovel.game.impl.gl.SpriteBatch;
import com.welrovel.game.impl.gl.Texture;
import com.welrovel.game.impl.gl.TextureGrid;
import com.welrovel.game.impl.gl.TextureRegion;

//
//  ScaledOrbitActor
//


/*
 * Actor that draws smaller spokes orbiting closer to the Stone, then the base drawing.
 */
final public class ScaledOrbitActor extends LoopingActor {

//  Fields ===========================================================================

    public final static float[] ORBIT_ANGLES = {0.0f, (float)(Math.PI*2.0/3.0f), (float)(Math.PI*2.0f/1.5f)};
    public final static float[] ORBIT_SINCOS = {(float)Math.sin(ORBIT_ANGLES[0]), (float)Math.cos(ORBIT_ANGLES[0]),
                                                (float)Math.sin(ORBIT_ANGLES[1]), (float)Math.cos(ORBIT_ANGLES[1]),
                                                (float)Math.sin(ORBIT_ANGLES[2]), (float)Math.cos(ORBIT_ANGLES[2]) };


//  Fields ===========================================================================

    /** Animation of the spokes */
    public FrameSequence spokeAnim;



//  Constructors =====================================================================



    public ScaledOrbitActor(Texture blocks, Texture tiles)
    {
        // Row 68, and the same π/4 period, so spokes orbit once per loop.
        super(68, 0.7853982f , tiles);
        TextureGrid tileGrid = blocks.createGridFromSize(64, 64, 448, 384);
        short frames[] = {0, 0};
        anim = tileGrid.createSequenceFromIndices(0.1f, frames, 0, 2, 1);

        TextureGrid spokeGrid = blocks.createGridFromSize(32, 32, 448, 0);
        // This is π/32, one eighth of the π/4 period.
        spokeAnim = spokeGrid.createSequence(0.098174770424681f, 4, 0, 2, 2);

    }//end constructor



//  Methods ============================================================================



    /*
     * Method returns the first frame of the animation.
     */
    public final TextureRegion frameAt(Stone stone)
    {
        // Frame 0 is returned whatever the stone's state.
        return anim.getFrame(0);

    }//end frameAt


    /*
     * Draws a spoke for every angle pair up to the Stone's layer, then the base drawing
     */
    public final void render(SpriteBatch batch, Stone stone)
    {
        // This shrinks the ellipse radii from 0.8 and 0.26 to 0.52 and 0.169.
        float scale = 0.65f;

        float baseTheta = stone.spinOffset * 8.0f;

        float sinT;
        float cosT;
        int m = 0;

        // Layer must stay even and at most 6 to stay inside ORBIT_SINCOS; 6 draws all three
        // spokes.
        for(int i=0;i<stone.layer;i+=2)
        {
                m = i;

                sinT = (float)Math.sin(baseTheta);
                cosT = (float)Math.cos(baseTheta);

                float blockX = 0.8f * cosT * ORBIT_SINCOS[m+1] - 0.26f * sinT * ORBIT_SINCOS[m];
                float blockY = sinT * 0.26f * ORBIT_SINCOS[m+1] + cosT * 0.8f * ORBIT_SINCOS[m];

                blockX *= scale;
                blockY *= scale;

                // Spokes are half size and drawn before super.render, so the stone's frame covers
                // them.
                batch.draw(stone.position.x + blockX, stone.position.y + blockY,  0.5f, 0.5f, spokeAnim.getFrameAt(stone.spinOffset));

        }

        super.render(batch, stone);

    }//end render



    /*
     * Performs state transitional behavior
     */
    public final void enter(Stone stone, int newState)
    {
        stone.setOwner(this, 0);
        // The layer is set after attaching so all three spokes show.
        stone.layer = 6;

    }//end enter



    /*
     * This method returns the first frame of the animation
     */
    public final TextureRegion frameFor(Stone stone, int animation){ return (TextureRegion)anim.getFrame(0); }//end frameFor




}//end class ScaledOrbitActor
