package app.ids.primary;

/** Generated Android resource id. */
public final class LayoutIds {
                /**
                 * 0x7F030001; SecondaryLayoutIds uses the same type byte with entry 0x0003.
                 */
                public static final int resourceId =
                        2130903041;
}
