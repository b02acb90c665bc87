/*
 * Three string resource ids held as named int constants, so callers avoid raw numbers.
 */
package app.ids.primary;

/** Generated Android resource ids. */
public final class StringIds {
                /**
                 * Compile-time constants are inlined into callers, so changing a value needs those
                 * callers recompiled.
                 */
                public static final int resourceIdFirst =
                        2131230723;
                public static final int resourceIdSecond =
                        2131230724;
                /**
                 * Does not follow on from the second id.
                 */
                public static final int resourceIdThird =
                        2131230731;
}
