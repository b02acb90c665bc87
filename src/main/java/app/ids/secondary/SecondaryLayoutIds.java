package app.ids.secondary;

/** Generated Android resource id. */
public final class SecondaryLayoutIds {
                /**
                 * 0x7F030003; same type byte as LayoutIds, whose entry is 0x0001.
                 */
                public static final int resourceId =
                        2130903043;
}
