/*
 * A loading screen. update() only sleeps 5 ms per frame. paint() draws a background image, the red
 * loading text from id 21 and a strip of dot images shown through a clip that grows by 4 px a
 * frame. The static progress field is not set here. When it equals 100, paint leaves the clip
 * covering the full screen.
 */
package app;

import core.Log;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class LoadingPage implements Screen {

    GameCanvas canvas;
    public static int progress;
    Image LoadingBG;
    Image loadingDots;
    int loadingDotOffset = 1;

    LoadingPage(GameCanvas c) {
        canvas = c;
        progress = 0;
        try {
            LoadingBG = Image.createImage("/LoadingImage.png");
            loadingDots = Image.createImage("/loading dots.png");

        } catch (Exception e) {
            Log.logDebug("Const of Loading" + e.toString());
        }
    }

    public void update() {
        try {
            Thread.sleep(5);
        } catch (Exception e) {
            Log.logDebug("Loading upadte :" + e.toString());
        }
    }

    public void paint(Graphics g) {
        Log.logDebug(toString());
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, canvas.screenWidth, canvas.screenHeight);
        // The clip hides the bottom 20 px of the background image. Anchor 3 (HCENTER | VCENTER)
        // centres the image on the screen centre.
        g.setClip(canvas.centerX - LoadingBG.getWidth() / 2, canvas.centerY - LoadingBG.getHeight() / 2, LoadingBG.getWidth(), LoadingBG.getHeight() - 20);
        g.drawImage(LoadingBG, canvas.centerX, canvas.centerY, 3);

        int width = g.getFont().stringWidth(TextRenderer.getText(21));
        g.setColor(255, 0, 0);
        // Anchor 20 (TOP | LEFT) puts the text's top-left corner at its computed position, and the
        // clip is widened by 4 px per dot offset.
        g.setClip(canvas.centerX - width / 2, canvas.centerY + LoadingBG.getHeight() / 2 - 14, width + 4 * loadingDotOffset, 70);
        g.drawString(TextRenderer.getText(21), canvas.centerX - width / 2, canvas.centerY + LoadingBG.getHeight() / 2 - 14, 20);
        // reveal one more dot per frame
        g.setClip(canvas.centerX + width / 2 + 3, canvas.centerY + LoadingBG.getHeight() / 2 - 4 + 6, 4 * loadingDotOffset, 70);
        g.drawImage(loadingDots, canvas.centerX + width / 2 + 3, canvas.centerY + LoadingBG.getHeight() / 2 - 4 + 6, 3);
        if (progress == 100) {
            g.setClip(0, 0, canvas.screenWidth, canvas.screenHeight);
        }
        // The offset cycles 1, 2, 3, 4, so the dot clip grows to 4, 8, 12 and 16 px before
        // starting again.
        loadingDotOffset++;
        if (loadingDotOffset == 5) {
            loadingDotOffset = 1;
        }
    }

    public String toString() {
        return " Loading ";
    }

    public void layout() {
        // Setting 0 makes the first frame after layout show no dots; that frame's increment then
        // brings the cycle back to 1.
        loadingDotOffset = 0;
    }
}
