/*
 * Gives drawable resource ids picked by index from a fixed array, with a generator seeded to 1 so
 * every instance yields the same sequence.
 */
package com.syletra.music.player.helper;

import com.syletra.music.player.R;

import java.util.Random;

public class randomImages {


    public int seed = 0;

    public int[] background = {
            R.drawable.def8
    };
    Random rn = new Random();

    public randomImages() {
        rn.setSeed(1);

    }

    public int getRandomIdx() {
        // With one entry, every nextInt() % 1 is 0, so index 0 is returned.
        return rn.nextInt() % background.length;
    }

    public int getDrawable(int idx) {
        return background[idx];
    }

}
