package unnamed;

public final class AnimTable
{
    // the hero's animation for each state: 0 stand, 1 run, 3 attack, 5 air ([3] thrown by a launcher),
    // 10 hurt, 11 down, 45 zip
    public static final short[][] stateAnims = new short[46][];

    static
    {
        stateAnims[0] = new short[] {0};
        stateAnims[1] = new short[] {1};
        stateAnims[3] = new short[] {3};
        stateAnims[5] = new short[] {2, 2, 2, 6};
        stateAnims[10] = new short[] {4};
        stateAnims[11] = new short[] {5};
        stateAnims[45] = new short[] {7};
    }
}
