package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * SpriteModule - an image cut into frames by its frame table (a short count, then x, y, width, height
 * as shorts for each frame).
 */
public final class SpriteModule
{
    // TileMap's transform codes (0 none, 4 mirrored, 2 flipped, 5 both, 1/3 turned, 6/7 turned and mirrored)
    // as MIDP's Sprite.TRANS_* values
    private static final int[] transforms = new int[] {Sprite.TRANS_NONE, Sprite.TRANS_ROT90, Sprite.TRANS_MIRROR_ROT180,
        Sprite.TRANS_ROT270, Sprite.TRANS_MIRROR, Sprite.TRANS_ROT180, Sprite.TRANS_MIRROR_ROT270, Sprite.TRANS_MIRROR_ROT90};
    private Image image;
    private short[] rects;

    public SpriteModule(Image image, DataInputStream dis) throws Exception
    {
        this.image = image;
        // A frame count, then four shorts for each frame.
        rects = new short[dis.readShort() << 2];
        for (int i = 0; i < rects.length; i++)
        {
            rects[i] = dis.readShort();
        }
    }

    // palettes are not used: a module takes its source's image and frames
    public final void copyFrom(SpriteModule src, int palette)
    {
        image = src.image;
        // The arrays are shared, not copied.
        rects = src.rects;
    }

    public final int getWidth(int frame)
    {
        return rects[(frame << 2) + 2];
    }

    public final int getHeight(int frame)
    {
        return rects[(frame << 2) + 3];
    }

    public final void drawFrame(Graphics g, int frame, int x, int y, int anchor, int transform)
    {
        int i = frame << 2;
        // transform must be 0 to 7, an index into the table.
        g.drawRegion(image, rects[i], rects[i + 1], rects[i + 2], rects[i + 3], transforms[transform], x, y, anchor);
    }
}
