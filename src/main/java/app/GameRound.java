/*
 * Runs a series of rounds on top of a RoundScorer. Each play() passes a move to the scorer. When
 * the scorer reports 1, it adds a played round and the scorer's total. When the scorer reports 2,
 * it marks the series lost. The series is won when roundsPlayed equals roundLimit. The scorer
 * keeps returning 1 after a won round, so reset() must run between rounds or every later play
 * counts another round.
 */
package app;

public class GameRound {

    public int maxRounds;
    public int roundLimit;
    public RoundScorer engine;
    public int result;
    public int roundsPlayed;
    public int totalScore;

    public GameRound() {
        maxRounds = 6;
        roundLimit = maxRounds;
        result = 0;
        roundsPlayed = 0;
        totalScore = 0;
        engine = new RoundScorer();
    }

    public int play(int enginefunction, int score) {
        switch (engine.play(enginefunction, score)) {
            case 1:
                roundsPlayed++;
                totalScore += engine.getTotal();
                break;
            case 2:
                result = 2; // player lost
                break;
        }
        // With the default limit of 6, the sixth counted round sets result 1, even if an earlier
        // round set 2.
        if (roundsPlayed == roundLimit) // all rounds played
        {
            result = 1; // player wins
        }
        return result;
    }

    public int getResult() {
        return result;
    }

    public int getOutcome() // Tell me if I have won or not
    {
        return engine.getResult();
    }

    /**
     * roundsPlayed and totalScore survive this call; resetRounds() and resetScore() clear them.
     */
    public void reset() {
        engine.reset();
        roundLimit = maxRounds;
        result = 0;
    }

    public void resetScore() {
        totalScore = 0;
    }

    public void addRounds(int addrounds) {
        // Only maxRounds changes; roundLimit picks up the new value at the next reset() or
        // setMaxRounds().
        maxRounds += addrounds;
    }

    public void resetRounds() {
        roundsPlayed = 0;
    }

    public void setMaxRounds(int mrounds) {
        maxRounds = mrounds;
        roundLimit = maxRounds;
    }
}
