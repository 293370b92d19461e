/*
 * Gives the challenge board's spawn value: 3 on odd stages before the last with at most 14
 * occupied slots, otherwise 0.
 */
package com.welrovel.fishcape;

public final class ChallengeRule extends SpawnConfig {
    protected ChallengeRule() {
    }

    @Override
    public final int evaluate(BoardScreen board) {
        ChallengeScreen screen = (ChallengeScreen) board;
        if (screen.stage < screen.stageCount && screen.stage % 2 == 0) {
            return 0;
        }
        return board.occupiedSlots <= 14 && screen.stage < screen.stageCount ? 3 : 0;
    }
}
