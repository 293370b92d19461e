package com.welrovel.fishcape;

import com.welrovel.game.impl.gl.SpriteBatch;
import com.welrovel.game.impl.gl.Texture;
import com.welrovel.game.impl.gl.TextureRegion;

//
//  CompositeActor
//

/*
 * Class nests several embedded actors and shows one of them at a time, picked by the spin offset.
 */
final public class CompositeActor extends LoopingActor {

//  Fields =========================================================================================


    /** Embedded actors that are shown in turn */
    public Actor[] parts;

    /** Frame drawn over the current part */
    public TextureRegion markerFrame;


//  Constructors ======================================================================================



    public CompositeActor(Actor[] parts, Texture blocks, Texture tiles)
    {
        // Each part gets 0.25 of spin offset, so 4 parts loop over 1.0. parts must be non-empty,
        // because indexAt takes a modulo by its length.
        super(0, parts.length/4f, tiles);
        this.parts = parts;

        markerFrame = blocks.createRegion(448, 64, 64, 64);

    }//end constructor


//  Methods ============================================================================


    /*
     * Method returns the embedded actor for the given spin offset
     */
    private Actor currentPart(float per)
    {
        // The frame and the drawing both follow the part picked by the current spin offset.
        return partAt(indexAt(per));

    }//end currentPart



    /**
     * With 3 parts, offset 0.6 gives 2. An offset exactly at the period, 0.75, gives 3 % 3 = 0.
     */
    public final int indexAt(float per){ return (int)(per*4) % parts.length; }//end indexAt



    /**
     * The index wraps, so any non-negative value maps to a part.
     */
    public final Actor partAt(int index){ return parts[index % parts.length]; }//end partAt



    /*
     * Method returns the frame of the embedded actor for the Stone's spin offset.
     */
    public final TextureRegion frameAt(Stone stone)
    {
         return currentPart(stone.spinOffset).frameAt(stone);

    }//end frameAt



    /*
     * Method draws the Stone's frame at 60% size and the marker frame over it
     */
    public final void render(SpriteBatch batch, Stone stone)
    {
        float y;
        
        // This is the same hop as case 69680 in Actor, and it applies to both draws.
        if(stone.state==69680)
        {
            stone.effectOffset = (stone.stateTime/stone.stateDuration);
            stone.effectOffset = (1.0f - stone.effectOffset) * (stone.effectOffset * 1.75f) + stone.position.y;
            y = stone.effectOffset;
        }
        else y = stone.position.y;

        float w = Stone.stretchOffset.x * 0.6f;
        float h = Stone.stretchOffset.y * 0.6f;

        // The frame is drawn at 60% size and 0.15 lower. The marker is drawn after it, so it sits
        // on top.
        batch.draw(stone.position.x, y-0.15f, w, h, stone.frame);

        batch.draw(stone.position.x, y, Stone.stretchOffset.x, Stone.stretchOffset.y, markerFrame);

    }//end render



    /*
     * Method returns the frame of the embedded actor for the given state
     */
    public final TextureRegion frameFor(Stone stone, int animation) { return currentPart(stone.spinOffset).frames[animation & 0x0f]; }//end frameFor




}//end class CompositeActor
