package com.welrovel.fishcape;

import com.welrovel.game.impl.gl.Texture;
import com.welrovel.game.impl.gl.TextureGrid;
import com.welrovel.game.impl.gl.TextureRegion;

//
//  PhaseActor
//

/*
 * Stone Actor that is similar to sprite-sheet frame effects
 */
final public class PhaseActor extends LoopingActor {


//  Constructors ======================================================================================



    public PhaseActor(Texture blocks, Texture tiles)
    {
        // Row 1, and 0.21 is three times the 0.07 passed to createSequence.
        super(1, 0.21f, tiles);

        TextureGrid pieceGrid = blocks.createGridFromSize(64, 64, 448, 128);
        anim = pieceGrid.createSequence(0.07f, 3, 1, 1, 3);

    }//end constructor



//  Methods ============================================================================



    /*
     * Returns the animation frame at the Stone's spin offset
     */
    public final  TextureRegion frameFor(Stone stone, int animation){ return anim.getFrameAt(stone.spinOffset); }//end frameFor




}//end class PhaseActor
