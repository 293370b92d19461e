package com.welrovel.fishcape;

import com.welrovel.game.impl.gl.Texture;
import com.welrovel.game.impl.gl.TextureGrid;
import com.welrovel.game.impl.gl.TextureRegion;

//
//  StaticActor
//

/*
 * Stone Actor that does nothing but to draw the baseline frame of the nuance sheet.
 */
final public class StaticActor extends LoopingActor {


//  Constructors ======================================================================================



    public StaticActor(Texture blocks, Texture tiles)
    {
        super(5, 1f, tiles);

        TextureGrid pieceGrid = blocks.createGridFromSize(64, 64, 0, 448);
        short[] frames = {0, 0};
        // Both indices are 0, so every frame of the sequence is the same cell.
        anim = pieceGrid.createSequenceFromIndices(0.1f, frames, 0, 2, 1);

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
     * Performs state transitional behavior
     */
    public final void enter(Stone stone, int newState)
    {
        // The layer is reset before LoopingActor.enter attaches the sheet with state 0.
        stone.layer = 0;
        super.enter(stone, newState);
    }//end enter


    /*
     * This method returns the first frame of the animation
     */
    public final TextureRegion frameFor(Stone stone, int animation){ return (TextureRegion)anim.getFrame(0); }//end frameFor



}//end class StaticActor
