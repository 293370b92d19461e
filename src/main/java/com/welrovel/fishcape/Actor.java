package com.welrovel.fishcape;

import com.welrovel.game.impl.gl.FrameSequence;
import com.welrovel.game.impl.gl.SpriteBatch;
import com.welrovel.game.impl.gl.Texture;
import com.welrovel.game.impl.gl.TextureGrid;
import com.welrovel.game.impl.gl.TextureRegion;
import com.welrovel.game.a.Vector2;

//
//  Actor
//

/*
 * Base class that collects the frames and the drawing behavior for a Stone.
 */
public class Actor {

//  Fields ==============================================

    /** Contains ref to frame that figures into looping animation routine */
    public FrameSequence anim;

    /** Contains ref to frame that represents flash state */
    public TextureRegion flashFrame;

    /** Contains ref to frame that represents hit state, same as above */
    public TextureRegion hitFrame;

    /** Contains ref to the icon TextureRegion */
    public TextureRegion icon;

    /** Frames picked by state in frameFor */
    public TextureRegion[] frames;

    /** Contains ref to the tail animation */
    public FrameSequence tailAnim;

    /** Contains ref to the drop animation */
    public FrameSequence dropAnim;

    /** Constant, row of this actor in the sprite sheets */
    public final int slot;

    /** Constant, contains kind byte */
    public final byte kind;


//  Constructors ================================================



    /*
     * For non-composite based actors
     */
    public Actor(int shape, byte color, Texture actorMap)
    {
        // The shape argument becomes the sheet row and the color becomes the kind byte.
        this.kind = color;
        this.slot = shape;
        // A null texture leaves icon null; NullActor relies on this to build without any sheet.
        if (actorMap != null) icon = actorMap.createRegion(432, 0, 72, 72);
        
    }//end Actor
    


    /*
     * For "composite" actors
     */
    public Actor(int color, Texture actors, Texture composites)
    {
        this.kind = 0;
        this.slot = color;
        // Only indices 0 to 5 exist, and frameFor picks one by the low 4 bits of a state.
        frames = new TextureRegion[6];

        // Cells are 64x64 and the row starts 64 * slot down the sheet, so slot 3 reads from 192.
        TextureGrid eyeGrid = actors.createGridFromSize(64, 64, 0, 64*slot);

        frames[0] = eyeGrid.getRegion(0, 0);
        frames[1] = eyeGrid.getRegion(1, 0);
        frames[2] = eyeGrid.getRegion(2, 0);
        short[] eyeIndices = {3, 4, 5};
        // The loop uses cells 3 to 5, which follow the three still frames taken above.
        anim = eyeGrid.createSequenceFromIndices(0.1f, eyeIndices, 0, 6, 1);

        // flash eyes
        frames[4] = eyeGrid.getRegion(6, 0);
        // copy of the flash eyes, built with the uv corners passed in reverse order
        TextureRegion eyeSrc = frames[4];
        // Fresh vectors keep frames[5] from sharing corner objects with frames[4].
        Vector2 eyeMax = new Vector2(eyeSrc.uvMax.x, eyeSrc.uvMax.y);
        Vector2 eyeMin = new Vector2(eyeSrc.uvMin.x, eyeSrc.uvMin.y);
        frames[5] = new TextureRegion(eyeSrc.texture, eyeMax, eyeMin);

        flashFrame = actors.createRegion(448, 448, 64, 64);
        // Both fields point at one region, so the locked overlay looks the same whichever field is
        // read.
        hitFrame = flashFrame;

        // Rows here are 72 apart, so slot 2 starts at 144.
        TextureGrid sideGrid = composites.createGrid(72*slot);
        short[] sideIndices = {0, 1, 2};
        tailAnim = sideGrid.createSequenceFromIndices(0.2f, sideIndices, 0, 6, 1);
        short[] sideDropIndices = {3, 4, 5};
        dropAnim = sideGrid.createSequenceFromIndices(0.2f, sideDropIndices, 0, 6, 1);
        icon = composites.createRegion(432, 0, 72, 72);

    }//end constructor



//  Methods =======================================



    /*
     * Method calculates and returns the animation frame for the Stone's elapsed time and spin rate.
     */
    public TextureRegion frameAt(Stone stone)
    {

        // The cycle is the frames plus a spinRate pause. With 3 frames of 0.1 and spinRate 0.5 the
        // cycle is 0.8, so elapsed 0.65 gives position 6.5.
        float framePos = (stone.elapsed % (stone.spinRate + anim.frames.length * anim.frameDuration))  / anim.frameDuration;
        int frameNum = (int)(framePos);
        // Positions inside the pause land past the last frame and are held on it; 6.5 becomes
        // frame 2.
        frameNum = Math.min(anim.frames.length - 1, frameNum);

        return anim.frames[frameNum];

    }//end frameAt



    /*
     * Method updates any nuance.
     */
    public void update(Stone stone, float delta){}//end update



    /*
     * Method performs special states transitional behavior when the Stone transitions from state to state
     */
    public void enter(Stone stone, int newState) {

        stone.setOwner(this, newState);

    }//end enter



    /*
     * Method draws the Stone's frame according to its state, and the hit or flash frame over it when it is locked.
     */
    public void render(SpriteBatch batch, Stone stone)
    {
        // Size and position are computed once here and again for the overlay, with the same
        // formulas.
        float x, y, w, h;

        w = stone.scale.x * Stone.stretchOffset.x;
        h = stone.scale.y * Stone.stretchOffset.y;

        // An unscaled stone is drawn exactly at its position, with no stretch shift.
        if(stone.scale.x!=1.0f) x = stone.position.x + Stone.stretchOffset.x * stone.getStretchX();
        else x = stone.position.x;

        if(stone.scale.y!=1.0f) y = stone.position.y + Stone.stretchOffset.y * stone.getStretchY();
        else y = stone.position.y;

        // Case 4101 falls through into default unless the state is in its last second.
        switch(stone.state)
        {
            case 4101:
            {
                if((stone.stateTime+1.0f)>stone.stateDuration)
                {
                    // This is a triangle wave, |t % 0.2 - 0.1| - 0.05, between -0.05 and 0.05. It
                    // is kept on the stone because the overlay below reuses it.
                    stone.effectOffset = stone.stateTime%0.2f-0.1f;
                    if(stone.effectOffset<0.0f) stone.effectOffset = -stone.effectOffset;
                    stone.effectOffset-=0.05f;
                    batch.drawRotated(x+stone.effectOffset, y, w, h, -stone.effectOffset*2.0f, stone.frame);
                    break;
                }
            }
            default:
            {
                batch.draw(x, y, w, h, stone.frame);
                break;
            }

            case 65539:
            {
                Vector2 dir;
                // Flag 0x800 switches the facing source from acceleration to velocity.
                if((stone.flags&0x800)==0) dir = stone.acceleration;
                else dir = stone.velocity;

                // Width is negated when dir.x is zero or positive, and the last argument is true
                // only for negative x.
                batch.drawFacing(x, y, (dir.x>=0.0f) ? -w : w, h, dir, stone.frame, dir.x<0f);

                break;
            }

            case 8194:
            {
                // The curve is 2 * (|t - 0.05| - 0.025). It gives 0.05 at t=0, -0.05 at 0.05 and
                // 0.05 again at 0.1, then keeps rising.
                stone.effectOffset = stone.stateTime - 0.05f;
                if(stone.effectOffset<0.0f) stone.effectOffset = - stone.effectOffset;
                stone.effectOffset-=0.025f;
                stone.effectOffset = 2.0f * stone.effectOffset;
                batch.drawRotated(x + stone.effectOffset, y, w, h, -stone.effectOffset, stone.frame);
                break;
            }
            case 69712:
            {
                // This is the same shape, scaled: 0.04 at t=0, -0.04 at 0.04 and 0.04 at 0.08.
                stone.effectOffset = stone.stateTime - 0.04f;
                if(stone.effectOffset<0.0f) stone.effectOffset = - stone.effectOffset;
                stone.effectOffset-=0.02f;
                stone.effectOffset = 2.0f * stone.effectOffset;
                batch.drawRotated(x + stone.effectOffset, y, w, h, -stone.effectOffset, stone.frame);
                break;
            }

            case 1048580:
            {

                if(stone.elapsed < 0.5f)
                {
                    // During the first half second the turn shrinks to 0, from -0.5 for odd index
                    // and 0.5 for even. At elapsed 0.25 that is a quarter turn, in opposite
                    // directions.
                    float turn = ((stone.index&1)==1) ? (stone.elapsed - 0.5f) : (0.5f - stone.elapsed);
                    batch.drawRotated(x, y, w, h, turn * (float)(Math.PI*2.0f), stone.frame);
                }
                else
                {
                    batch.draw(x, y, w, h, stone.frame);
                }

                break;
            }

           case 69664:
            {
                // The fraction of the state is scaled to one full turn across the state duration.
                stone.effectOffset = stone.stateTime/stone.stateDuration;
                stone.effectOffset = stone.effectOffset * ((float)Math.PI*2.0f);
                batch.drawRotated(x, y, w, h, stone.effectOffset, stone.frame);
                break;
            }

            case 69680:
            {
                stone.effectOffset = (stone.stateTime/stone.stateDuration);
                // This hop is position.y + 1.75 * t * (1 - t), which peaks 0.4375 above at t =
                // 0.5.
                stone.effectOffset = (1.0f - stone.effectOffset) * (stone.effectOffset * 1.75f) + stone.position.y;
                batch.draw(x, stone.effectOffset, w, h, stone.frame);
                break;

            }

        }
        
        // The overlay must come after the switch, because it reads the effectOffset values stored
        // there this frame.
        if(stone.isLocked())
        {
            w = stone.scale.x * Stone.stretchOffset.x;
            h = stone.scale.y * Stone.stretchOffset.y;

            if(stone.scale.x!=1.0f) x = stone.position.x + Stone.stretchOffset.x * stone.getStretchX();
            else x = stone.position.x;

            if(stone.scale.y!=1.0f) y = stone.position.y + Stone.stretchOffset.y * stone.getStretchY();
            else y = stone.position.y;

            if(stone.state == 65539)
            {
                Vector2 dir;
                if((stone.flags&0x800)==0) dir = stone.acceleration;
                else dir = stone.velocity;

                // This state overlays flashFrame with the same mirroring; the others use hitFrame.
                batch.drawFacing(x, y, (dir.x>=0.0f) ? -w : w, h, dir, flashFrame, dir.x<0f);
            }
            else
            {
                TextureRegion region = hitFrame;

                switch(stone.state)
                {
                    default:
                    {
                        batch.draw(x, y, w, h, region);
                        break;
                    }
                    case 4101:
                    {
                        // The 4101 condition is checked again, so the shake is applied only when
                        // the main frame was shaken too.
                        if((stone.stateTime+1.0f)>stone.stateDuration)
                        {
                            batch.drawRotated(x + stone.effectOffset, y, w, h, -stone.effectOffset * 2.0f, region);
                        }
                        else
                        {
                            batch.draw(x, y, w, h, region);
                        }
                        break;
                    }
                    case 8194:
                    case 69712:
                    {
                        batch.drawRotated(x + stone.effectOffset, y, w, h, -stone.effectOffset, region);
                        break;
                    }
                    case 1048580:
                    {

                        if(stone.elapsed < 0.5f)
                        {
                            float turn = ((stone.index&1)==1) ? (stone.elapsed - 0.5f) : (0.5f - stone.elapsed);
                            batch.drawRotated(x, y, w, h, turn * (float)(Math.PI*2.0f), region);
                        }
                        else
                        {
                            batch.draw(x, y, w, h, region);
                        }

                        break;
                    }
                    case 69664:
                    {
                        batch.drawRotated(x, y, w, h, stone.effectOffset, region);
                        break;
                    }
                    case 69680:
                    {
                        batch.draw(x, stone.effectOffset, w, h, region);
                        break;
                    }
                }
            }
        }

    }//end render



    /*
     * Method returns the frame for the given state; the low 4 bits index the frames array.
     */
    public TextureRegion frameFor(Stone stone, int state)
    {
        // State 8194 is 0x2002, which selects frames[2].
        return frames[state & 0x0f];
    }



}//end class Actor
