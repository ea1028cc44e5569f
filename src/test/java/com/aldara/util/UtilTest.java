/*
 * Tests of Util.getTextId over a one-entry table parsed from JSON. A language name matches in any
 * case, and an unknown one falls back to English. A missing key gives an empty string, as does a
 * lookup with no table in memory or preferences.
 */
package com.aldara.util;

import static org.junit.Assert.assertEquals;

import com.aldara.AppTest;
import com.aldara.model.responseModel.LanguageResponse;

import java.util.HashMap;

import org.junit.Test;

public class UtilTest extends AppTest {
    /**
     * Parsed once for the class, and the same map goes to memory in one test and to preferences in
     * the other.
     */
    private static final HashMap<String, LanguageResponse.LanguageDataKey> TABLE = ((LanguageResponse) JsonUtil.convertJsonToModel(
            "{\"data\":{\"Hello\":{\"english\":\"Hello\",\"german\":\"Hallo\",\"arabic\":\"مرحبا\"}}}", LanguageResponse.class)).getData();

    @Test
    public void picksTheLanguageByNameElseEnglishAndAMissingKeyGivesEmpty() {
        LanguageMapConfig.INSTANCE.setMap(TABLE);
        assertEquals("Hallo", Util.getTextId("Hello", "German"));
        assertEquals("مرحبا", Util.getTextId("Hello", "arabic"));
        // An unknown language name falls back to the English text.
        assertEquals("Hello", Util.getTextId("Hello", "Klingon"));
        assertEquals("", Util.getTextId("Goodbye", "German"));
    }

    @Test
    public void readsTheStoredTableWhileNoneIsInMemoryAndWithNeitherGivesEmpty() {
        assertEquals("", Util.getTextId("Hello", "German"));
        // Once the table is stored, the lookup reads the preferences copy, since none is in
        // memory.
        PrefHelper.setMap(PrefHelper.PREF_KEY_LANGUAGE_MAP, TABLE);
        assertEquals("Hallo", Util.getTextId("Hello", "German"));
    }
}
