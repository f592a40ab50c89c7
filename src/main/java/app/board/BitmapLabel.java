/*
 * A scene2d Label whose font comes from FontCache for its own text. Numeric-looking text such as
 * "42" or "-7" uses the cached lookup, while other text gets a fresh font and style on every
 * setText. An empty starting text puts off the numeric check until the first setText.
 */
package app.board;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import app.text.FontCache;

public class BitmapLabel extends Label {
    private String fontName = "";
    private boolean numeric = false;
    private boolean firstUpdate = false;

    public BitmapLabel(String text, String fontName) {
        super(text, new Label.LabelStyle(
        		FontCache.getInstance().getFontCached(fontName, text, text.matches("^[-+]?\\d+(\\.\\d+\\s)?$")),
                new Color(1f,1f,1f,1)));
        setOrigin(1);
        this.fontName = fontName;
        numeric = text.matches("^[-+]?\\d+(\\.\\d+\\s)?$");
        // Empty text can't be classified yet, so the first setText decides whether the label
        // counts as numeric.
        if (text.equals("")) {
            firstUpdate = true;
        }
    }

    @Override
    public void setText(CharSequence newText) {
        if (firstUpdate) {
            numeric = newText.toString().matches("^[-+]?\\d+(\\.\\d+\\s)?$");
            if (numeric && !fontName.equals("")) {
                Label.LabelStyle style = new Label.LabelStyle(
                		FontCache.getInstance().getFontCached(fontName, newText.toString(), true),
                        new Color(1f,1f,1f,1));
                setStyle(style);
            }
            firstUpdate = false;
        }
        // Non-numeric text is restyled on every call because its font is requested for the exact
        // new string.
        if (!numeric && !fontName.equals("")) {
            Label.LabelStyle style = new Label.LabelStyle(
            		FontCache.getInstance().getFont(fontName, newText.toString()),
                    new Color(1f,1f,1f,1));
            setStyle(style);
        }
        super.setText(newText);
    }

    public void setFontScale(float scale) {
        super.setFontScale(scale);
    }
}
