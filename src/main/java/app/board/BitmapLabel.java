package app.board;

import app.text.FontCache;

public class BitmapLabel extends e.b.a.v.a.k.h {
    private String fontName = "";
    private boolean numeric = false;
    private boolean firstUpdate = false;

    /**
     * The same pattern decides numeric here and in Q0. It allows an optional sign and digits, so
     * "42" and "-7" match and "abc" does not. Numeric text gets the cached font.
     */
    public BitmapLabel(String text, String fontName) {
        super(text, new e.b.a.v.a.k.h.a(
        		FontCache.getInstance().getFontCached(fontName, text, text.matches("^[-+]?\\d+(\\.\\d+\\s)?$")),
                new e.b.a.s.b(1f,1f,1f,1)));
        l0(1);
        this.fontName = fontName;
        numeric = text.matches("^[-+]?\\d+(\\.\\d+\\s)?$");
        if (text.equals("")) {
            firstUpdate = true;
        }
    }

    @Override
    public void Q0(CharSequence newText) {
        // Only a label built with "" gets here, once. The first real text decides numeric, and
        // numeric text switches to the cached font a single time.
        if (firstUpdate) {
            numeric = newText.toString().matches("^[-+]?\\d+(\\.\\d+\\s)?$");
            if (numeric && !fontName.equals("")) {
                e.b.a.v.a.k.h.a style = new e.b.a.v.a.k.h.a(
                		FontCache.getInstance().getFontCached(fontName, newText.toString(), true),
                        new e.b.a.s.b(1f,1f,1f,1));
                P0(style);
            }
            firstUpdate = false;
        }
        // Non-numeric text builds a new style for every text change. An empty fontName skips this.
        if (!numeric && !fontName.equals("")) {
            e.b.a.v.a.k.h.a style = new e.b.a.v.a.k.h.a(
            		FontCache.getInstance().getFont(fontName, newText.toString()),
                    new e.b.a.s.b(1f,1f,1f,1));
            P0(style);
        }
        // The style is replaced before super.Q0 receives the text.
        super.Q0(newText);
    }

    public void setFontScale(float scale) {
        N0(scale);
    }
}
