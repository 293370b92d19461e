package com.welrovel.fishcape;

import com.welrovel.game.impl.GLGame;
import com.welrovel.game.impl.gl.SpriteBatch;
import com.welrovel.game.impl.gl.Texture;
import com.welrovel.game.impl.gl.TextureGrid;
import com.welrovel.game.impl.gl.TextureRegion;
import com.welrovel.game.a.Vector2;

//
//  ChargeActor
//

/*
 * Actor that blinks faster as the Stone's hold time runs out.
 */
final public class ChargeActor extends Actor {

//  Fields ===========================================================================

    /** Game used to play the blink sounds, may be null */
    protected GLGame listener;


//  Constructors =====================================================================

    

    public ChargeActor(Texture blocks, Texture tiles)
    {
        // Row 0 and kind 2, with the icon cut from tiles.
        super(0, (byte) 2, tiles);

        TextureGrid markerGrid = blocks.createGridFromSize(64, 64, 448, 128);
        anim = markerGrid.createSequence(0.1f, 2, 1, 1, 2);

    }//end constructor



//  Methods ============================================================================



    /*
     * Method returns the frame of the Stone's current layer.
     */
    public final TextureRegion frameAt(Stone stone)
    {
        // The layer is 0 or 1, and update toggles it to blink.
        return anim.getFrame(stone.layer);

    }//end frameAt



    /*
     * Counts down the hold time and toggles the blink frame
     */
    public final void update(Stone stone, float delta)
    {
        // A negative hold time means no countdown is running, so nothing changes.
        if(stone.holdTime<0.0f) return;

        stone.holdTime-=delta;

        if(stone.holdTime<=0.0f)
        {
            // Setting -1 stops later updates, so the end listener is entered only once.
            stone.holdTime = -1.0f;
            stone.frame = anim.getFrame(1);
            stone.endListener.onSelected(stone, -1);
        }
        else
        {
            stone.spinOffset+=delta;

            // Layer 1 is the lit frame, held 0.1 s before returning to 0.
            if(stone.layer==1)
            {
                if(stone.spinOffset>=0.1f)
                {
                    stone.spinOffset = 0.0f;
                    stone.layer = 0;
                    stone.frame = anim.getFrame(stone.layer);
                }
            }
            else
            {
                int sndIndex = 2;
                float shutter;

                // Blink gaps shrink as time runs out: 1.0 from 4 s up, 0.5 from 3 to 4 s, 0.2 from
                // 2 to 3 s, 0.1 from 1 to 2 s and 0.05 below 1 s. Below 2 s, stopNow is called on
                // every unlit update.
                if(stone.holdTime<2.0f)
                {
                    if(stone.holdTime<1.0f)
                    {
                        shutter=0.05f;
                    }
                    else
                    {
                        shutter=0.1f;
                    }
                    stone.stopNow();
                }
                else
                if (stone.holdTime<3.0f)
                {
                    shutter=0.2f;
                }
                else
                if (stone.holdTime<4.0f)
                {
                    shutter=0.5f;
                }
                else
                {
                    shutter=1.0f;
                    sndIndex = 1;
                }

                if(stone.spinOffset>=shutter)
                {
                    // Sound plays only if setListener was given a game. Index 1 is used above 4 s
                    // and index 2 otherwise.
                    if(listener!=null) listener.getAudio().playSound(GameScreen.popSounds[sndIndex]);
                    stone.layer = 1;
                    stone.spinOffset = 0.0f;
                    stone.frame = anim.getFrame(stone.layer);
                }

            }
        }//end else


    }//end update



    /*
     * Performs state transitional behavior
     */
    public final void enter(Stone stone, int newState)
    {
        // newState is ignored; the sheet is always attached with state 0 from layer 0.
        stone.layer = 0;
        stone.setOwner(this, 0);
    }//end enter



    /*
     * Draws the spinning frame in the 1048580 state, otherwise the base drawing.
     */
    public final void render(SpriteBatch batch, Stone stone)
    {
        Vector2 sz = Stone.stretchOffset;

        if(stone.state==1048580)
        {
            if(stone.elapsed < 0.5f)
            {
                // Both expressions reduce to +elapsed for odd index or -elapsed for even, so the
                // turn grows from 0. 6.2831855 is 2π.
                float turn = ((stone.index&1)==1) ? (stone.elapsed - 0.5f + 0.5f) : (0.5f - stone.elapsed - 0.5f);
                batch.drawRotated(stone.position.x, stone.position.y, sz.x, sz.y, 6.2831855f * turn, stone.frame);
            }
            else batch.draw(stone.position.x, stone.position.y, -sz.x, -sz.y, stone.frame);
        }
        else super.render(batch, stone);

    }//end render



    /*
     * Sets the game used to play sounds
     */
    public final void setListener(GLGame listener)
    {
        this.listener = listener;
    }

    /*
     * Method returns the frame of the Stone's current layer
     */
    public final TextureRegion frameFor(Stone stone, int animation){ return anim.getFrame(stone.layer); }//end frameFor



}//end class ChargeActor
