package app.ids.secondary;

/** Generated Android resource id. */
public final class SecondaryViewIds {
                /**
                 * 0x7F070000; compile-time constant, so callers keep old values until recompiled.
                 */
                public static final int resourceId =
                        2131165184;
}
