/*
 * Pins three rules in the utils package: signed URLs and their query parameters, per-day score
 * records summed into ability scores, total and level, and the parent gate's digit check.
 * Preferences are set on the Robolectric application before each call, because the code under test
 * reads the user id and token from there.
 */
package com.garvitec.android.camera45.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.garvitec.android.camera45.storage.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void signedUrlCarriesTheSha1OfSaltTokenAndTime() throws Exception {
        AppPreferences.setLoginToken(context, "tok");
        AppPreferences.setUserID(context, 7);
        // The signature is recomputed from the returned t parameter, so the test does not depend
        // on the current time.
        Uri url = Uri.parse(UrlBuilder.buildSignedUrl(context, "https://h/x.php", true, "3"));
        String t = url.getQueryParameter("t");
        byte[] sha = MessageDigest.getInstance("SHA-1").digest(("EXAMPLE_SALT.tok." + t).getBytes("UTF-8"));
        // "%040x" zero-pads to 40 hex digits, the full SHA-1 length, so a digest with leading zero
        // bits still matches.
        assertEquals(String.format("%040x", new BigInteger(1, sha)), url.getQueryParameter("s"));
        assertEquals("7", url.getQueryParameter("uid"));
        assertEquals("3", url.getQueryParameter("id"));
    }

    @Test
    public void scoreRecordsAreCappedPerDayAndCountTowardsTheirAbility() {
        AppPreferences.setUserID(context, 5);
        String today = DateUtil.currentDateCompact();
        // Three identical records for one day; if each counted, the sums below would grow with
        // every repeat.
        for (int i = 0; i < 3; i++) {
            AppUtils.saveScoreRecord(context, 5, today, 8, 2, 0, 2);
        }
        AppUtils.saveScoreRecord(context, 5, today, 7, 5, 1, 4);
        assertEquals(4, AppUtils.getObservationScore());
        assertEquals(4, AppUtils.getCreativityScore());
        // The total 8 is the two ability scores added together, 4 + 4.
        assertEquals(8, AppUtils.getTotalScore());
        assertEquals(1, AppUtils.getLevel());
    }

    @Test
    public void parentGateShakesOnTheFirstWrongDigit() {
        // "5" matches the first digit of 56, so it is not a mismatch yet. "57" differs at its
        // second digit, so the gate reacts as soon as a wrong digit is typed, before the answer is
        // complete.
        assertFalse(AppUtils.isValueMismatch("5", 56));
        assertTrue(AppUtils.isValueMismatch("57", 56));
    }
}
