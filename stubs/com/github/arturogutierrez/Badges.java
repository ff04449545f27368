/*
 * Stand-in for the Badges library (com.github.arturogutierrez:badges is not on Maven Central):
 * a plain launcher badge through the launcher's badge broadcast.
 */
package com.github.arturogutierrez;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public final class Badges {

    public static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    private Badges() {
    }

    public static void setBadge(Context context, int badgeCount) throws BadgesNotSupportedException {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName launcher = launch == null ? null : launch.getComponent();
        if (launcher == null) {
            throw new BadgesNotSupportedException("No launcher activity in " + context.getPackageName());
        }
        Intent badge = new Intent(ACTION_BADGE_COUNT_UPDATE);
        badge.putExtra("badge_count", badgeCount);
        badge.putExtra("badge_count_package_name", launcher.getPackageName());
        badge.putExtra("badge_count_class_name", launcher.getClassName());
        context.sendBroadcast(badge);
    }

    public static void removeBadge(Context context) throws BadgesNotSupportedException {
        setBadge(context, 0);
    }
}
