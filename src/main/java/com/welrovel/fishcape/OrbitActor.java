package com.welrovel.fishcape;

import com.welrovel.game.impl.gl.FrameSequence;
import com.welrovel.game.impl.gl.SpriteBatch;
import com.welrovel.game.impl.gl.Texture;
import com.welrovel.game.impl.gl.TextureGrid;
import com.welrovel.game.impl.gl.TextureRegion;

//
//  OrbitActor
//


/*
 * Actor that draws spokes orbiting the Stone.
 */
final public class OrbitActor extends LoopingActor {

//  Fields ===========================================================================

    public final static float[] ORBIT_ANGLES = {0.0f, (float)(Math.PI*2.0/3.0f), (float)(Math.PI*2.0f/1.5f)};
    /**
     * Angles are 0, 2π/3 and 4π/3. Each is stored as a sin then cos pair, so spoke i reads entries
     * i and i+1.
     */
    public final static float[] ORBIT_SINCOS = {(float)Math.sin(ORBIT_ANGLES[0]), (float)Math.cos(ORBIT_ANGLES[0]),
                                                (float)Math.sin(ORBIT_ANGLES[1]), (float)Math.cos(ORBIT_ANGLES[1]),
                                                (float)Math.sin(ORBIT_ANGLES[2]), (float)Math.cos(ORBIT_ANGLES[2]) };


//  Fields ===========================================================================

    /** Animation of the spokes */
    public FrameSequence spokeAnim;



//  Constructors =====================================================================

    

    public OrbitActor(Texture blocks, Texture tiles)
    {
        // The period 0.7853982 is π/4. render multiplies it by 8, so one period is one full orbit.
        super(2, 0.7853982f, tiles);
        TextureGrid tileGrid = blocks.createGridFromSize(64, 64, 256, 448);
        short frames[] = {0, 0};
        anim = tileGrid.createSequenceFromIndices(0.1f, frames, 0, 2, 1);

        TextureGrid spokeGrid = blocks.createGridFromSize(32, 32, 448, 0);
        // 0.0981747… is π/32, one eighth of the π/4 period.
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
     * Draws a spoke for every angle pair up to the Stone's layer, on an ellipse rotated by that angle
     */
    public final void render(SpriteBatch batch, Stone stone)
    {
        float baseTheta = stone.spinOffset * 8.0f;

        float sinT;
        float cosT;
        int m;
        
        // Layer counts sin/cos entries, so 6 gives spokes at i = 0, 2, 4. It must stay at most 6,
        // the length of ORBIT_SINCOS.
        for(int i=0;i<stone.layer;i+=2)
        {
            m = i;

            sinT = (float)Math.sin(baseTheta);
            cosT = (float)Math.cos(baseTheta);

            // This is a point on an ellipse with radii 0.8 and 0.26, rotated by the spoke angle.
            // For spoke 0 it is (0.8cos, 0.26sin).
            float blockX = 0.8f * cosT * ORBIT_SINCOS[m+1] - 0.26f * sinT * ORBIT_SINCOS[m];
            float blockY = sinT * 0.26f * ORBIT_SINCOS[m+1] + cosT * 0.8f * ORBIT_SINCOS[m];

            // Only the spokes are drawn here; the stone's own frame is not.
            batch.draw(stone.position.x + blockX, stone.position.y + blockY, 1.0f, 1.0f, spokeAnim.getFrameAt(stone.spinOffset));

        }
      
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

    


}//end class OrbitActor
