/*
 * Reads a binary game data file made of int values. The header holds a title text id, a status
 * text id and a format version. After it come entries, each holding a name id, a count, a first
 * level, count pairs of score and level, and an index. load() opens the file, reads the header and
 * counts the entries with a second, separate reader, leaving dataStream just after the header.
 * Each readEntries() call then fills scoreTable with the next entry. reload() reopens the file to
 * start from the first entry again.
 */
package app;

class GameDataLoader 
{

    DataReader dataStream;
    public ScoreTable scoreTable;
    String gameTitle;
    String gameStatus;
    String fileName;
    int formatVersion;
    boolean isReady;
    /** The index of the file's last entry; -1 until a file is loaded. */
    int lastEntry = -1;

    /**
     * Any exception while building the table is swallowed, which leaves scoreTable possibly null.
     */
    GameDataLoader()
    {
        try {
            scoreTable = new ScoreTable();
            fileName = new String();
        } catch (Exception e) {
        }
    }


    boolean load(String fname) {
        try {

            // Closes any earlier stream before opening the new one, so only one reader stays open.
            if (dataStream != null) {
                dataStream.close();
            }
            dataStream = new DataReader(fname);
            gameTitle = TextRenderer.getText(dataStream.readInt());
            gameStatus = TextRenderer.getText(dataStream.readInt());
            formatVersion = dataStream.readInt();
            // An empty body gives countEntries 0, so lastEntry is -1.
            lastEntry = countEntries(fname) - 1;
            fileName = fname;
            isReady = true;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // dataStream may be null or already closed here; the inner catch absorbs that.
                dataStream.close();
            } catch (Exception closed) {
            }
            return false;
        }
    }


    void readEntries() {
        try {
            // The name is cleared first, so a failure on the first read leaves it empty. An
            // exception anywhere stops reading silently and keeps the fields read so far.
            scoreTable.name = "";
            scoreTable.name = TextRenderer.getText(dataStream.readInt());
            scoreTable.count = dataStream.readInt();
            scoreTable.levels[0] = dataStream.readInt();
            for (int i = 0; i < scoreTable.count; i++) {
                scoreTable.scores[i] = dataStream.readInt();
                scoreTable.levels[i + 1] = dataStream.readInt();
            }
            scoreTable.index = dataStream.readInt();
        } catch (Exception e) {
        }

    }


    /**
     * Reads the file through once and counts the whole entries after the header.
     */
    int countEntries(String fname) throws java.io.IOException {
        DataReader scan = new DataReader(fname);
        int entries = 0;
        try {
            scan.readInt();
            scan.readInt();
            scan.readInt();
            while (true) {
                scan.readInt();
                int count = scan.readInt();
                // After the name and count, an entry has 1 + 2·count + 1 ints: the first level,
                // the pairs and the index. With count 2 that is 6 more ints. The loop ends at the
                // first IOException, and a cut-off final entry is not counted.
                for (int i = 0; i < 2 * count + 2; i++) {
                    scan.readInt();
                }
                entries++;
            }
        } catch (java.io.IOException end) {
        } finally {
            scan.close();
        }
        return entries;
    }


    /**
     * Reopens the last file from the start by closing the stream and loading it again; a failed
     * load leaves it not ready.
     */
    void reload() {
        // isReady is only set by a successful load, so a file that never loaded is not retried.
        if (!isReady) {
            return;
        }
        try {
            if (dataStream != null) {
                dataStream.close();
                dataStream = null;
            }
            isReady = load(fileName);
        } catch (Exception e) {
            isReady = false;
        }
    }
}
