package unnamed;

import java.util.Random;

public final class MathUtil
{
    private static final Random rand = new Random();

    // boxes are {x1, y1, x2, y2}; touching edges overlap
    public static final boolean overlaps(int[] a, int[] b)
    {
        return a[0] <= b[2] && b[0] <= a[2] && a[1] <= b[3] && b[1] <= a[3];
    }

    // lo to hi, both included
    public static final int random(int lo, int hi)
    {
        return lo + rand.nextInt(hi - lo + 1);
    }

    public static final int distance(int dx, int dy)
    {
        return (int) Math.sqrt((double) dx * dx + (double) dy * dy);
    }
}
