package app.ids.primary;

/** Generated Android resource id. */
public final class StyleIds {
                /**
                 * 0x7F0A0009 packs package 0x7F, type 0x0A, entry 0x0009.
                 */
                public static final int resourceId =
                        2131361801;
}
