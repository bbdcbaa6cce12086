package app;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Everything the game saves, in one record of a MIDP record store: three high score tables of
 * five rows (five name bytes, five fighter tag bytes and a score a row; '-' marks an empty one),
 * the difficulty mode, the profile (status, tutorial) and the unlocked fighters.
 */
public class GameRecords {

    /**
     * Deleting this store, as the test harness does, gives a fresh install.
     */
    static final String STORE_NAME = "records";

    GameCanvas canvas;
    public byte[] nameBytes = new byte[75];
    public byte[] tagBytes = new byte[75];
    /** Scores 0-4 are the first table, 5-9 the challenge table, 10-14 the extra mode table. */
    public int[] scores = new int[15];
    public int mode;
    public int status;
    public boolean tutorialSeen;
    public int tutorial;

    public GameRecords(GameCanvas canvas) {
        this.canvas = canvas;
        for (int i = 0; i < 75; i++) {
            // 45 is '-', the empty row marker, so an unsaved table shows only empty rows.
            nameBytes[i] = 45;
            tagBytes[i] = 45;
        }
    }

    /** Nothing saved yet keeps the values as they are. */
    public void load() {
        try {
            // Opening with create set makes the store on a first run, so a missing store is never
            // an error here.
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            try {
                if (store.getNumRecords() > 0) {
                    // The game keeps one record, and the first record a store is given gets id 1.
                    // Fields are read in the order save writes them: 75 name bytes, 75 tag bytes,
                    // 15 ints, then six bytes, 216 bytes in all. A shorter record ends the read
                    // with an exception, after the fields already read have been replaced.
                    DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                    in.readFully(nameBytes);
                    in.readFully(tagBytes);
                    for (int i = 0; i < scores.length; i++) {
                        scores[i] = in.readInt();
                    }
                    // mode, status and tutorial are stored as one signed byte, so only values from
                    // -128 to 127 come back as they were saved.
                    mode = in.readByte();
                    status = in.readByte();
                    tutorialSeen = in.readBoolean();
                    tutorial = in.readByte();
                    canvas.secondCharacterUnlocked = in.readBoolean();
                    canvas.thirdCharacterUnlocked = in.readBoolean();
                }
            } finally {
                // Each open is matched by a close, also when a read fails.
                store.closeRecordStore();
            }
        } catch (Exception e) {
            GameCanvas.log("load records " + e);
        }
    }

    public void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.write(nameBytes);
            out.write(tagBytes);
            for (int i = 0; i < scores.length; i++) {
                out.writeInt(scores[i]);
            }
            out.writeByte(mode);
            out.writeByte(status);
            out.writeBoolean(tutorialSeen);
            out.writeByte(tutorial);
            out.writeBoolean(canvas.secondCharacterUnlocked);
            out.writeBoolean(canvas.thirdCharacterUnlocked);
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            try {
                // Record 1 is overwritten when present, so the store never holds more than one
                // record.
                if (store.getNumRecords() > 0) {
                    store.setRecord(1, data, 0, data.length);
                } else {
                    store.addRecord(data, 0, data.length);
                }
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            GameCanvas.log("save records " + e);
        }
    }

    /**
     * Whether the score beats the last row of a table, numbered as HighScoreScreen.mode: 0 the
     * challenge table, 1 the first, 2 the extra mode table.
     */
    public boolean isHighScore(int score, int table) {
        // Offset of each table's first row in scores, by table number: table 0 starts at 5, table
        // 1 at 0, table 2 at 10.
        int[] firstScore = {5, 0, 10};
        // +4 picks the table's last row, e.g. table 0 compares with scores[9]. A score equal to
        // that row is not a high score.
        return score > scores[firstScore[table] + 4];
    }
}
