/*
 * Holds the translated strings and per-key scale factors for one language, both read from XML
 * assets through UiFactory. setLanguage clears both maps and loads lang/<language>.xml into
 * strings. It then reports the language to the game and loads lang/Scale_<language>.xml into
 * scales. getString falls back to the key and getScale falls back to 1.0.
 */
package app.text;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;

import game.board.GamePrefs;

import app.ui.UiFactory;

import java.util.HashMap;

public class LanguageManager {

    private HashMap<String, String> strings;
    private HashMap<String, Float> scales;
    private String language;
    private static LanguageManager instance;

    public LanguageManager() {
        strings = null;
        language = null;
        scales = null;

        strings = new HashMap<String, String>();
        scales = new HashMap<String, Float>();
    }

    public static LanguageManager getInstance() {
        if (instance == null) {
            instance = new LanguageManager();
        }

        return instance;
    }

    /**
     * Reads each string element's key and float value. A missing scale file yields an empty map,
     * and a value that fails to parse ends reading but keeps the entries before it.
     */
    private HashMap<String, Float> loadScales() {
        HashMap<String, Float> scales = new HashMap<>();

        try {
            String fileName;
            XmlReader setParser = new XmlReader();

            XmlReader.Element reader;
            Array elements;

            fileName = "lang/Scale_" + language + ".xml";

            if (!UiFactory.assetExists(fileName)) {
                return scales;
            }

            reader = setParser.parse(UiFactory.readText(fileName));
            elements = reader.getChildrenByName("string");
            for (int i = 0; i < elements.size; i++) {

                XmlReader.Element element = (XmlReader.Element) elements.get(i);
                String key = element.getAttribute("key");
                float value = Float.parseFloat(element.getAttribute("value"));
                scales.put(key, value);
            }
        } catch (Exception e) {
            // Fall back to the entries read so far
        }

        return scales;
    }

    // Load the strings file
    private HashMap<String, String> loadStrings() {
        // A key that appears twice keeps the value of its last element.
        HashMap<String, String> strings = new HashMap<String, String>();

        try {
            String fileName;
            XmlReader setParser = new XmlReader();

            XmlReader.Element reader;
            Array elements;

            // Get the right strings file
            fileName = "lang/" + language + ".xml";

            // Default to English
            if (!UiFactory.assetExists(fileName)) {
                // Overwriting the field, not just fileName, means setLanguage logs "en" and
                // loadScales reads lang/Scale_en.xml; e.g. "xx" without lang/xx.xml ends up fully
                // English.
                language = "en";
                fileName = "lang/" + language + ".xml";
            }

            reader = setParser.parse(UiFactory.readText(fileName));
            elements = reader.getChildrenByName("string");

            for (int i = 0; i < elements.size; i++) {
                XmlReader.Element element = (XmlReader.Element) elements.get(i);

                String key = element.getAttribute("key");

                String value = element.getAttribute("value");

                // Add the string to the map
                strings.put(key, value);
            }
        } catch (Exception e) {
            // Fall back to the entries read so far
        }

        return strings;
    }

    /**
     * Clears strings and drops the shared instance, so the next getInstance starts with empty maps
     * and a null language.
     */
    public void reset() {
        strings.clear();
        instance = null;
    }

    public float getScale(String key) {
        if (scales.containsKey(key)) {
            return scales.get(key).floatValue();
        }

        return 1.0f;
    }

    /**
     * Reads the stored preference only while no language is set; this sets the field but loads no
     * strings.
     */
    public String getLanguage() {
        if (language == null || language.length() == 0) {
            language = GamePrefs.getString("CurrentLanguage");
        }
        return language;
    }

    // Get a string by key
    public String getString(String key) {

        // An unknown key comes back unchanged, so a missing translation shows the key text itself.
        if (strings != null) {
            String text = null;
            text = strings.get(key);
            return text != null ? text : key;
        }

        return key;
    }

    public boolean hasLanguage(String language) {
        String fileName = "lang/" + language + ".xml";

        return UiFactory.assetExists(fileName);
    }

    /**
     * Order matters: loadStrings may change language to "en" before it is logged and before
     * loadScales picks its file. An exception in any step is swallowed and leaves the maps as far
     * as loading got, e.g. empty scales if logging throws.
     */
    public void setLanguage(String lang) {
        try {
            strings.clear();
            language = lang;
            scales.clear();
            strings = loadStrings();
            ScreenManager.getInstance().getGame().logLanguage(language);
            scales = loadScales();
        } catch (Exception e) {
            // Ignore load failures
        }
    }

}
