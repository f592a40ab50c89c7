/*
 * Draws the super chain image slightly enlarged, with a counter label built from cell.counter.
 * updateCount shows a new number with a short pop, and removes the whole tile once the count is 0
 * or below.
 */
package app.board;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import game.board.Cell2;
import app.ui.Assets;

public class SuperChainTile extends Group{
    private BitmapLabel label;
    public SuperChainTile(Cell2 cell){
        setSize(70, 70);
        TextureRegion region = Assets.getMainIconAtlas().findRegion("super_chain");
        // 0.7777778 * 1.03 is about 0.801 of the region size.
        float w = region.getRegionWidth()* 0.7777778f * 1.03f;
        float h = region.getRegionHeight()* 0.7777778f * 1.03f;
        TextureActor superChain = new TextureActor(region,
                w,
                h);
        addActor(superChain);

        label = new BitmapLabel("" + cell.counter, "fntaqua");
        label.setFontScale(0.8f);
        label.setAlignment(1);
        Container<BitmapLabel> labelActor = new Container<>(label);
        labelActor.setSize(label.getPrefWidth(), label.getPrefHeight());
        labelActor.setPosition(36, 10);
        labelActor.setTransform(true);
        labelActor.setOrigin(1);
        addActor(labelActor);
    }

    private void showCount(int count){
        label.setText("" + count);
        // The label's parent is the transform-enabled Container, so the pop scales to 1.5 over
        // 0.3s and then snaps back to 1 at once.
        label.getParent().addAction(Actions.sequence(
                Actions.scaleTo(1.5f, 1.5f, 0.3f),
                Actions.scaleTo(1f, 1f)
        ));
        // Removal is immediate, so the pop does not play to its end once the tile has left the
        // stage.
        if(count <= 0) remove();
    }

    public void updateCount(int count){
        showCount(count);
    }
}
