package app.board;

import game.board.Cell2;

class DropAnimRunnable implements Runnable {
    final BoardGroup boardGroup;
    final BlockerTile tile;
    final Cell2 cell;

    DropAnimRunnable(BoardGroup boardGroup, BlockerTile tile, Cell2 cell) {
        this.boardGroup = boardGroup;
        this.tile = tile;
        this.cell = cell;
    }

    @Override
    public void run() {
        tile.updateIcon(cell);
        e.b.a.v.a.b blockerTile = this.tile;
        com.badlogic.gdx.math.f_2 interpolation = com.badlogic.gdx.math.f_2.f;
        // The +0.25 and -0.25 steps are equal and opposite, and SettleRunnable is passed last, so
        // the cell stays flagged as animating until then.
        blockerTile.k(e.b.a.v.a.j.a.G(e.b.a.v.a.j.a.y(0.25f, 0.25f, 0.10f, interpolation), e.b.a.v.a.j.a.e(0.10f),
                e.b.a.v.a.j.a.y(-0.25f, -0.25f, 0.05f, interpolation), e.b.a.v.a.j.a.w(new SettleRunnable(this))));
    }
}
