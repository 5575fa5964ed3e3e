/*
 * Holds shared boxed Integer constants, with DEFAULT_TWO being the same object as TWO, and the
 * build type read from BuildConfig for code that branches on the kind of build.
 */
package com.ralsavo;

public final class Constants {
    public static final Integer ZERO = Integer.valueOf(0);
    public static final Integer ONE = Integer.valueOf(1);
    public static final Integer TWO = Integer.valueOf(2);
    public static final Integer FIVE = Integer.valueOf(5);
    public static final Integer FIFTY_FOUR = Integer.valueOf(54);
    public static final Integer DEFAULT_TWO = TWO;
    /**
     * The build's type (BuildConfig.JENKINS_BUILD_TYPE); 3 is a test build.
     */
    public static final int BUILD_TYPE = BuildConfig.JENKINS_BUILD_TYPE;
}
