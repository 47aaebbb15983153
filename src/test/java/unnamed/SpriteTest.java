/*
 * Checks sprite data loaded from the bundled binaries: frame timing in advanceFrame, hit boxes
 * that follow the current frame and mirror with the facing, and mirrored drawing of a sprite's
 * parts. The drawing test uses a Graphics subclass that records each drawRegion call's x, y, width
 * and transform instead of painting.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class SpriteTest
{
    @Test
    public void framesAdvanceByTheirTicksAndWrap() throws Exception
    {
        // s0.bin, loaded straight from the resources, must hold eight animations.
        TileMap hero = TileMap.load(new DataInputStream(Game.class.getResourceAsStream("/bin/s0.bin")));
        assertEquals(8, hero.animCount);
        short[] frame = new short[2];
        int[] seen = new int[7];
        for (int i = 0; i < 7; i++)
        {
            // advanceFrame writes the frame index to frame[0]; for animation 3 the sequence is 0
            // for one call, 1 for three, 2 for two, then 0 again.
            hero.advanceFrame((short) 3, frame);
            seen[i] = frame[0];
        }
        assertArrayEquals(new int[] {0, 1, 1, 1, 2, 2, 0}, seen);
        assertEquals(1, hero.getHighNibble(3, 1));
        // With loopEnabled on, nine more calls leave frame 2; the flag is static, so it is
        // switched off again straight away.
        TileMap.loopEnabled = true;
        for (int i = 0; i < 9; i++)
        {
            hero.advanceFrame((short) 3, frame);
        }
        TileMap.loopEnabled = false;
        assertEquals(2, frame[0]);
    }

    @Test
    public void boxesFollowTheFrameAndMirrorWithTheFacing() throws Exception
    {
        Play.level();
        Player hero = Game.player;
        // At the level start box 2 has equal first and third entries, a zero-width box.
        hero.getBox(2, Actor.boxA);
        assertEquals(Actor.boxA[0], Actor.boxA[2]);
        hero.setAnim(3);
        Game.sprites[0].advanceFrame((short) 3, new short[2]);
        // Frame 1 of anim 3 gives box 2 from x 30 to 76; after endAction the same 46-pixel width
        // reads -16 to 30, reflected about the hero's x 30.
        hero.frame = 1;
        hero.getBox(2, Actor.boxA);
        assertArrayEquals(new int[] {30, 196, 76, 216}, Actor.boxA);
        hero.endAction();
        hero.getBox(2, Actor.boxA);
        assertArrayEquals(new int[] {-16, 196, 30, 216}, Actor.boxA);
        hero.getBox(1, Actor.boxA);
        assertArrayEquals(new int[] {24, 192, 36, 220}, Actor.boxA);
    }

    @Test
    public void drawingMirroredFlipsThePartsAroundTheActor() throws Exception
    {
        Play.level();
        // One SpriteModule read from m0.bin gives draw its parts; the recording Graphics never
        // reads src, so no image is needed.
        TileMap.modules = new SpriteModule[] {new SpriteModule(null, new DataInputStream(Game.class.getResourceAsStream("/bin/m0.bin")))};
        final Vector calls = new Vector();
        Graphics g = new Graphics()
        {
            public void drawRegion(Image src, int sx, int sy, int w, int h, int transform, int x, int y, int anchor)
            {
                calls.addElement(new int[] {x, y, w, transform});
            }
        };
        // At (100, 100) unmirrored, a 12-wide part lands at 94 and a 4-wide part at 100; mirrored,
        // the centred first part stays at 94 and the 100 to 104 part reflects to 96 to 100, both
        // with transform 2.
        Game.sprites[0].draw(g, 0, 0, 100, 100, false);
        Game.sprites[0].draw(g, 0, 0, 100, 100, true);
        assertArrayEquals(new int[] {94, 72, 12, 0}, (int[]) calls.elementAt(0));
        assertArrayEquals(new int[] {100, 76, 4, 0}, (int[]) calls.elementAt(1));
        assertArrayEquals(new int[] {94, 72, 12, 2}, (int[]) calls.elementAt(2));
        assertArrayEquals(new int[] {96, 76, 4, 2}, (int[]) calls.elementAt(3));
    }
}
