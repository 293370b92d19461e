package com.welrovel.fishcape;

import com.welrovel.game.impl.gl.SpriteBatch;
import com.welrovel.game.impl.gl.TextureRegion;

//
//  NullActor
//

/*
 * Blank actor that has no frames and draws nothing.
 */
public final class NullActor extends Actor {

//  Constructors ======================================================================================



    public NullActor()
    {
        // Row -1 and a null texture, so no icon is created.
        super(-1, (byte) 2, null);

    }//end constructor



//  Methods ============================================================================



    public final TextureRegion frameAt(Stone stone)
    {
        // Callers receive null as the frame and must handle it.
        return null;
    }//end frameAt



    public final void update(Stone stone, float delta){}//end update



    public final void enter(Stone stone, int newState)
    {
        // setOwner is still called, with state 0, although nothing is drawn.
        stone.setOwner(this, 0);
    }//end enter



    public final void render(SpriteBatch batch, Stone stone){}//end render



    /**
     * Any state maps to a null frame.
     */
    public final TextureRegion frameFor(Stone stone, int animation){ return null; }//end frameFor



}//end class NullActor
