package celb.utils;

import java.util.Random;

public class RandomUtil {

    private static final Random RANDOM = new Random();

    // A random int in [0, n); 0 when n <= 0
    public static int random(int n) {
        if (n <= 0) {
            return 0;
        }
        return RANDOM.nextInt(n);
    }
}
