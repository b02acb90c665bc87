package app.ids.primary;

/** Generated Android resource id. */
public final class ViewIds {
                /**
                 * 0x7F070002; SecondaryViewIds shares type byte 0x07 with entry 0x0000.
                 */
                public static final int resourceId =
                        2131165186;
}
