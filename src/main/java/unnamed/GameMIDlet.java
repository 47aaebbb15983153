/*
 * Creates the Game on the first startApp and runs it on its own thread, shows it each time the app
 * starts or resumes, stops sound on pause, and ends the loop on destroy.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * GameMIDlet - the start: shows the game screen and runs its thread.
 */
public final class GameMIDlet extends MIDlet
{
    private Game game;

    protected final void startApp()
    {
        // startApp runs again after a pause; this check keeps one Game and one thread.
        if (game == null)
        {
            try
            {
                game = new Game();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                notifyDestroyed();
                return;
            }
            new Thread(game).start();
        }
        Display.getDisplay(this).setCurrent(game);
    }

    protected final void pauseApp()
    {
        SoundPlayer.stop();
    }

    protected final void destroyApp(boolean unconditional)
    {
        if (game != null)
        {
            game.stop();
        }
        SoundPlayer.stop();
    }
}
