package app.ids.primary;

/** Generated Android resource id. */
public final class DrawableIds {
                /**
                 * 0x7F020000 packs package byte 0x7F, type byte 0x02, entry 0.
                 */
                public static final int resourceId =
                        2130837504;
}
