package app.board;

import app.text.SoundManager;
import app.text.SoundManager.SoundEffect;
import app.ui.Assets;

public class LevelButton2 extends e.b.a.v.a.e_2 {
    private int levelNumber;
    private float touchY;
    private TextureActor background;
    private SoundEffect clickEvent = SoundEffect.ClickLevel;

    /**
     * Locked buttons get the disabled state, inactive art, three inactive stars and the level
     * number. Only unlocked ones call buildUnlocked.
     */
    public LevelButton2(int number, int stars, boolean unlocked) {
        levelNumber = number;
        if(!unlocked) {
            u0(e.b.a.v.a.i.disabled);

            background = new TextureActor(Assets.getLevelAtlas().j("hard_inactive"));
            background.n0(0, 0);
            G0(background);
            s0(background.J(), background.y());

            // The stars run from centerX - 45 to centerX + 45. For a width of 156, centerX is 82
            // and the row spans 37 to 127.
            float centerX = background.J()/2+4;

            e.b.a.v.a.b star = new TextureActor(Assets.getLevelAtlas().j("star_inactive"));
            star.n0(centerX - 45,5);
            star.q0(0.8f);
            G0(star);

            star = new TextureActor(Assets.getLevelAtlas().j("star_inactive"));
            star.n0(centerX - star.J()/2, 5);
            star.q0(0.8f);
            G0(star);

            star = new TextureActor(Assets.getLevelAtlas().j("star_inactive"));
            star.n0(centerX + 45 - star.J(),5);
            star.q0(0.8f);
            G0(star);

            BitmapLabel levelLabel = new BitmapLabel(Integer.toString(levelNumber), "fntLevelNumber");
            levelLabel.x0(78.0f);
            levelLabel.L0(1);
            levelLabel.n0(23, 107);
            levelLabel.N0(0.86f);
            G0(levelLabel);
        }
        else {
            buildUnlocked(stars);
        }

        // This runs for both locked and unlocked buttons.
        l0(1);
    }

    private void playClick(e.b.a.v.a.j.l action) {
    	// The state returns to enabled only in the final Runnable, after action has run.
    	SoundManager.getInstance().play(clickEvent);
        u0(e.b.a.v.a.i.disabled);
        o();

        k(e.b.a.v.a.j.a.H(
                e.b.a.v.a.j.a.n(
                        e.b.a.v.a.j.a.x(7, 7, 0.4f),
                        e.b.a.v.a.j.a.c(0.2f, 0.4f)
                ),
                e.b.a.v.a.j.a.z(1, 1),
                e.b.a.v.a.j.a.b( 1),
                action,
                e.b.a.v.a.j.a.w(new Runnable() {
                    @Override
                    public void run() {
                        u0(e.b.a.v.a.i.enabled);
                    }
                })));
    }

    /**
     * Zero or fewer stars leave all three inactive. Three or more make all three active.
     */
    private void buildUnlocked(int stars) {
        u0(e.b.a.v.a.i.enabled);

        background = new TextureActor(Assets.getLevelAtlas().j("hard_active"));
        background.n0(0, 0);
        G0(background);
        s0(background.J(), background.y());

        BitmapLabel levelLabel = new BitmapLabel(Integer.toString(levelNumber), "fntLevelNumber");
        levelLabel.x0(78.0f);
        levelLabel.L0(1);
        levelLabel.n0(23, 107);
        levelLabel.N0(0.86f);
        G0(levelLabel);

        float centerX = background.J()/2+4;

        e.b.a.v.a.b star;
        if(stars >=1) {
            star = new TextureActor(Assets.getLevelAtlas().j("star_active"));
        }
        else {
            star = new TextureActor(Assets.getLevelAtlas().j("star_inactive"));
        }
        star.n0(centerX - 45,5);
        star.q0(0.8f);
        G0(star);

        if(stars >=2) {
            star = new TextureActor(Assets.getLevelAtlas().j("star_active"));
        }
        else {
            star = new TextureActor(Assets.getLevelAtlas().j("star_inactive"));
        }
        star.n0(centerX - star.J()/2, 5);
        star.q0(0.8f);
        G0(star);

        if(stars >= 3) {
            star = new TextureActor(Assets.getLevelAtlas().j("star_active"));
        }
        else {
            star = new TextureActor(Assets.getLevelAtlas().j("star_inactive"));
        }
        star.n0(centerX + 45 - star.J(),5);
        star.q0(0.8f);
        G0(star);
    }

    /**
     * Each call adds another listener and earlier ones stay, so calling twice runs the action
     * twice.
     */
    public void setReleaseAction(final e.b.a.v.a.j.l action) {
        l(new e.b.a.v.a.g() {
            @Override
            public boolean i(e.b.a.v.a.f_2 event, float x, float y, int pointer, int button) {
                // The press height is kept so release can be compared against it.
                touchY = y;

                return true;
            }

            @Override
            public void k(e.b.a.v.a.f_2 event, float x, float y, int pointer, int button) {
                // A press at 40 and release at 49 counts as a click, but a release at 50 does not.
                // A vertical drag therefore does not trigger the action.
                if (Math.abs(y - touchY) < 10) {
                    // A new l wraps action.i() on each release, so the passed action object itself
                    // is never queued.
                    e.b.a.v.a.j.l click = new e.b.a.v.a.j.l();
                    click.k(action.i());
                    playClick(click);
                }
            }
        });
    }
}
