/*
 * Loads each screen text once from the app's string resources through the given context, so
 * Android picks the translation that matches the device's language.
 */
package im.getsocial.sdk.ui.internal.localization;

import android.content.Context;

import im.getsocial.sdk.ui.R;

/**
 * The texts the screens show, in the device's language where the app's resources have it.
 */
public final class Localization {
    private final Strings strings;

    public Localization(final Context context) {
        strings = new Strings(context);
    }

    public Strings strings() {
        return strings;
    }

    public static final class Strings {
        public final String activitiesTitle;
        public final String errorTitle;
        public final String errorMessage;
        public final String deleteActivityConfirmation;
        public final String report;
        public final String delete;

        /**
         * Every string is read here at construction; a later change of language shows only in a
         * new Localization.
         */
        Strings(final Context context) {
            activitiesTitle = context.getString(R.string.sdk_activities_title);
            errorTitle = context.getString(R.string.sdk_error_title);
            errorMessage = context.getString(R.string.sdk_error_message);
            deleteActivityConfirmation = context.getString(R.string.sdk_delete_activity_confirmation);
            report = context.getString(R.string.sdk_report);
            delete = context.getString(R.string.sdk_delete);
        }
    }
}
