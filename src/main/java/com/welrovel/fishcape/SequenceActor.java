package com.welrovel.fishcape;

import com.welrovel.game.impl.gl.Texture;
import com.welrovel.game.impl.gl.TextureGrid;
import com.welrovel.game.impl.gl.TextureRegion;

//
//  SequenceActor
//

/*
 * Stone Actor whose frame is chosen by the Stone's layer
 */
final public class SequenceActor extends LoopingActor {


//  Constructors ======================================================================================



    public SequenceActor(Texture blocks, Texture tiles)
    {
        // Row 67 with a one second loop.
        super(67, 1f, tiles);

        TextureGrid pieceGrid = blocks.createGridFromSize(64, 64, 448, 256);
        short[] frames = {0, 1};
        // Frames 0 and 1 are picked by layer rather than by time.
        anim = pieceGrid.createSequenceFromIndices(0.1f, frames, 1, 1, 2);

    }//end constructor



//  Methods ============================================================================



    /*
     * Method returns the frame of the Stone's current layer.
     */
    public final TextureRegion frameAt(Stone stone)
    {
        // enter resets the layer to 0, so a new stone shows frame 0.
        return anim.getFrame(stone.layer);

    }//end frameAt



    /*
     * Performs state transitional behavior
     */
    public final void enter(Stone stone, int newState)
    {
        stone.layer = 0;
        // LoopingActor.enter attaches the sheet with state 0.
        super.enter(stone, newState);
    }//end enter




    /*
     * This method returns the frame of the Stone's current layer
     */
    public final TextureRegion frameFor(Stone stone, int animation){ return (TextureRegion)anim.getFrame(stone.layer); }//end frameFor



}//end class SequenceActor
