/*
 * Scores one round as a best-of-limit series. play() takes func 1 for a win (adding score), 2 for
 * a loss and 3 to add score without a result. result becomes 1 or 2 as soon as wins or losses
 * reach a majority. When the played count reaches the limit, the side with more wins decides, and
 * a tie goes to 1. result is never cleared except by reset().
 */
package app;

public class RoundScorer {

    int result;
    int limit;
    public int defaultLimit;
    public int wins;
    public int losses;
    int played;
    int total;

    public String toString()
    {
    return "  ";
    }
    
    public RoundScorer() {
        result = 0;
        defaultLimit = 3;
        limit = defaultLimit;
        wins = 0;
        losses = 0;
        played = 0;
        total = 0;
    }

    public int play(int func, int score) {
        switch (func) {
            case 1:
                wins++;
                played++;
                total += score;
                break;
            case 2:
                losses++;
                played++;
                break;
            case 3:
                total += score;
                break;
        }
        // The majority is limit / 2 + 1, which is 2 for the default limit of 3, so the second win
        // sets result 1.
        if (wins == (limit / 2 + 1))/*Half win**/ {
            result = 1;
        } else if (losses == (limit / 2 + 1)) {
            result = 2;
        }
        if (played == limit) {
            // Only wins and losses raise played. With an odd limit a tie cannot happen here; with
            // an even limit, for example 4, a 2–2 split gives 1.
            if (wins == losses) {
                result = 1;
            } else if (wins > losses) {
                result = 1;
            } else {
                result = 2;
            }
        }
        return result;
    }

    public int getResult() {
        return result;
    }

    public int getTotal() {
        return total;
    }

    public void reset() {
        result = 0;
        // Brings limit back to defaultLimit, so a changed defaultLimit takes effect here.
        limit = defaultLimit;
        wins = 0;
        losses = 0;
        played = 0;
        total = 0;
    }
}
