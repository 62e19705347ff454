// Stand-in for the EBG platform (host): serial numbers for bank requests.
package kd.ebg.egf.common.utils;

import java.util.concurrent.atomic.AtomicInteger;

public class Sequence {
    private static final AtomicInteger COUNTER = new AtomicInteger();

    /** 18 digits: the time in milliseconds (13) and a counter (5). */
    public static String gen18Sequence() {
        return String.format("%013d%05d", System.currentTimeMillis(), COUNTER.incrementAndGet() % 100000);
    }
}
