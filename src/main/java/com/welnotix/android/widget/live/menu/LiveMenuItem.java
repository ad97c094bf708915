package com.welnotix.android.widget.live.menu;

/** The actions of the live room's top menu. */
public enum LiveMenuItem {
    STAR_ZONE, SHORTCUT, ADVICE, FAMILY_STAR_RANK, FAMILY_STARS, ACCUSE_STAR
}
