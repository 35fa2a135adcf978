package com.telvevo.wortsuchedeutsch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

/**
 * The player's ad consent: personalised or non-personalised ads, kept in the app's preferences.
 * No ad is requested before the player has chosen.
 */
public class ConsentUtils {
    private static final String KEY_CONSENT = "ad_consent";
    private static final String PERSONALIZED = "personalized";
    private static final String NON_PERSONALIZED = "non_personalized";

    private Activity activity;

    public ConsentUtils(Activity activity) {
        this.activity = activity;
    }

    private static SharedPreferences getPreferences(Activity activity) {
        return activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
    }

    public void checkConsent() {
        if (!getPreferences(activity).contains(KEY_CONSENT)) {
            showRevokeDialog();
        }
    }

    public void showRevokeDialog() {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.consent_title)
                .setMessage(R.string.consent_message)
                .setCancelable(false)
                .setPositiveButton(R.string.consent_personalized, keepChoice(PERSONALIZED))
                .setNegativeButton(R.string.consent_non_personalized, keepChoice(NON_PERSONALIZED))
                .show();
    }

    private DialogInterface.OnClickListener keepChoice(final String consent) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getPreferences(activity).edit().putString(KEY_CONSENT, consent).commit();
            }
        };
    }

    /** Returns null while the player has not chosen, so that no ad is loaded. */
    public static AdRequest getAdRequest(Activity activity) {
        String consent = getPreferences(activity).getString(KEY_CONSENT, null);
        if (consent == null) {
            return null;
        }
        AdRequest.Builder builder = new AdRequest.Builder();
        if (consent.equals(NON_PERSONALIZED)) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return builder.build();
    }
}
