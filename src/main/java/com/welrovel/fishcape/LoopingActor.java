package com.welrovel.fishcape;

import com.welrovel.game.impl.gl.Texture;

//
//  LoopingActor
//

/*
 * Stone Actor that loops the Stone's spin offset over a fixed period
 */
public class LoopingActor extends Actor {


//  Fields =========================================================================================

    public final float period;



//  Constructors ======================================================================================



    /*
     * @param period How often the animation should repeat
     */
    public LoopingActor(int frame, float period, Texture tiles)
    {
        super(frame, (byte) 1, tiles);
        this.period = period;

    }//end constructor



//  Methods ============================================================================================



    /*
     * Advances the spin offset, refreshes the frame and counts down the hold time.
     */
    public final void update(Stone stone, float delta)
    {
        stone.spinOffset+=delta;

        // The offset wraps only above the period, so a value equal to it is kept. With period 1,
        // 1.3 becomes 0.3.
        if(stone.spinOffset>period) stone.spinOffset%=period;
        // The frame is refreshed on every update from state.
        stone.frame = frameFor(stone, stone.state);

        // A negative hold time means no countdown. After expiry it is set to -1, so the listener
        // fires only once and only if one is set.
        if(stone.holdTime>=0.0f)
        {
            stone.holdTime-=delta;

            if(stone.holdTime<=0.0f)
            {
                stone.holdTime = -1.0f;
                if(stone.endListener!=null) stone.endListener.onSelected(stone, -1);
            }
        }

    }//end update



    /*
    * Performs state transitional behavior
    */
    public void enter(Stone stone, int newState)
    {
        // newState is ignored; the sheet is always attached with state 0.
        stone.setOwner(this, 0);
    }//end enter



}//end class LoopingActor
