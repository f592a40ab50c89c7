package app.board;

public class ParticleEffectActor extends e.b.a.v.a.b {
    com.badlogic.gdx.graphics.g2d.g effect;

    /**
     * Loads the effect from fileName; the second constructor builds one from an existing effect
     * instead of reading the file again.
     */
    public ParticleEffectActor(String fileName, com.badlogic.gdx.graphics.g2d.n atlas) {
        u0(e.b.a.v.a.i.disabled);
        effect = new com.badlogic.gdx.graphics.g2d.g();
        effect.o(e.b.a.g.e.a(fileName), atlas);
    }

    public ParticleEffectActor(com.badlogic.gdx.graphics.g2d.g source) {
        u0(e.b.a.v.a.i.disabled);
        effect = new com.badlogic.gdx.graphics.g2d.g(source);
    }

    public void restart() {
        effect.S();
    }

    @Override
    public void j(float delta) {
        super.j(delta);
        effect.T(delta);
        // Remove the actor once the effect has finished
        if (effect.i()) {
            a0();
        }
    }

    @Override
    public void n0(float x, float y) {
        effect.R(x, y);
    }

    @Override
    public void s(com.badlogic.gdx.graphics.g2d.b batch, float parentAlpha) {
        effect.h(batch);
    }
}
