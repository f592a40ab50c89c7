/*
 * Chooses a font by matching the text against an optional sign followed by digits. Numeric content
 * uses getNumberFont, while non-numeric text given to P0 switches to getTextFont. The font name is
 * kept in the field text, and a label created empty decides numeric on its first P0.
 */
package app.board;

import sound.FontManager;

public class NumberLabel extends e3.h_2 {
    private String text = "";
    private boolean numeric = false;
    private boolean initialEmpty = false;
    
    public NumberLabel(String content, String fontName) {
        super(content, new e3.h_2.a_2(
                FontManager.getInstance().getNumberFont(fontName, content, content.matches("^[-+]?\\d+(\\.\\d+\\s)?$")), new i2.b_2(1, 1, 1, 1)));
        k0(1);

        text = fontName;
        // At least one digit is required: "12" and "-3" match, while "" and "1.5" do not, since a
        // fractional part must end with one whitespace character.
        numeric = content.matches("^[-+]?\\d+(\\.\\d+\\s)?$");
        if (content.equals("")) {
            initialEmpty = true;
        }
    }
    
    @Override
    public void P0(CharSequence newText) {
        if (initialEmpty) {
            numeric = newText.toString().matches("^[-+]?\\d+(\\.\\d+\\s)?$");
            // After this first call, numeric stays fixed, so a label first given digits keeps its
            // number font even if later text is not numeric.
            if (numeric && !text.equals("")) {
                O0(new e3.h_2.a_2(FontManager.getInstance().getNumberFont(text, newText.toString(), true), new i2.b_2(1, 1, 1, 1)));
            }
            initialEmpty = false;
        }
        if (!numeric && !text.equals("")) {
            O0(new e3.h_2.a_2(FontManager.getInstance().getTextFont(text, newText.toString()), new i2.b_2(1, 1, 1, 1)));
        }
        super.P0(newText);
    }

    public void setFontScale(float size) {
        this.M0(size);
    }
}
