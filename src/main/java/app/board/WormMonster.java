/*
 * Displays a worm monster as a spine animation, with a count label over a background image.
 * takeDamage passes the remaining count to applyHit, which rewrites the label and runs an action
 * on it. Unless a one-shot animation is already playing, applyHit also plays hit at time scale 1
 * and then returns to the looping animation at the layout time scale. createWormPreview builds the
 * same spine animation on its own, with no label, listener or sound.
 */
package app.board;

import anim.SpineActor;
import app.game.Cell;
import app.game.GameListener;
import ui.buttons.Assets;
import ui.buttons.Layout;
import sound.SoundManager;

public class WormMonster extends c3.e_2 {
    private NumberLabel numberLabel;
    private int counter = 0;
    private boolean dying = false;
   public  WormMonster(Cell cell){
       this.r0(70,70);

       wormAnim = new SpineActor("sau", Assets.getAtlas("spine/sau.atlas"), 0.029f);
       wormAnim.m0((70-wormAnim.I())/2 ,0);
       wormAnim.setTimeScale(Layout.spineTimeScale);
       // The listener on the spine actor requests the WormSaying effect.
       wormAnim.k(new f3.c_2() {
           @Override
           public void l(c3.f_2 event, float x, float y) {
               SoundManager.getInstance().getEffect(SoundManager.SoundEffect.WormSaying);
           }
       });
       this.F0(wormAnim);
       numberLabel = new NumberLabel(""+cell.count, "monster");
       numberLabel.M0(.82f);
       numberLabel.K0(1);
      ImageActor bgImg = new ImageActor(Assets.getUiAtlas().h("monster_number_bg"));
       bgImg.k0(12);
       bgImg.p0(0.65f);
      bgImg.m0(0,0);
      this.F0(bgImg);
      e3.d_2 cont = new e3.d_2(numberLabel);
      cont.r0(numberLabel.c(), numberLabel.f());
      cont.m0(4, 8);
      cont.c1(true);
      cont.k0(1);
      this.I0(bgImg, cont);
   }
   public static c3.b_2 createWormPreview(){
       c3.e_2 worm = new c3.e_2();
       worm.r0(70,70);
       final SpineActor wormAnim = new SpineActor("sau", Assets.getAtlas("spine/sau.atlas"), 0.029f);
       wormAnim.m0((70-wormAnim.I())/2,0  );
       wormAnim.setTimeScale(Layout.spineTimeScale);
       worm.F0(wormAnim);
       return worm;
   }

    /**
     * dmg is the remaining count, not the amount lost, so the label shows it directly:
     * takeDamage(2) displays 2.
     */
    private void applyHit(int dmg){
      // decrease
        numberLabel.P0(""+dmg);
        numberLabel.B().j(d3.a_2.E(
                d3.a_2.A(1.5f, 1.5f, 0.3f), d3.a_2.z(1f, 1f)));

       // Skipping while a one-shot plays keeps rapid hits from restarting the hit animation; the
       // label still updates.
       if (wormAnim.isPlayingOnce()==false) {
        wormAnim.setTimeScale(1f);
        wormAnim.playOnce("hit", new GameListener.ActionListener() {
            @Override
            public void onComplete() {
                // Restores the layout time scale set in the constructor, since hit played at 1.
                wormAnim.setTimeScale(Layout.spineTimeScale);
                wormAnim.playLoop("animation");
            }
        });
       }

    }
    public void takeDamage(int dmg){
       applyHit(dmg);

       // A count at or below zero requests the InsectDie effect. Z() is not called here, unlike in
       // SuperChainBlock.
       if(dmg<=0)
           SoundManager.getInstance().getEffect(SoundManager.SoundEffect.InsectDie);
    }

   /**
    * Set in the constructor and used by applyHit and its completion listener.
    */
   SpineActor wormAnim;
}
