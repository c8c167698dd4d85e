// Stand-in for the game's SignBlockEntity: its two sides' text.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;

public class SignBlockEntity extends BlockEntity {
    private SignText front = new SignText("", "", "", "");
    private SignText back = new SignText("", "", "", "");

    public SignBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    public SignBlockEntity(BlockPos pos) {
        super(pos);
    }

    public SignText getFrontText() {
        return front;
    }

    public SignText getBackText() {
        return back;
    }

    /**
     * Always returns true here; the game's returns false when that side already holds this text.
     */
    public boolean setText(SignText text, boolean front) {
        if (front) this.front = text;
        else this.back = text;
        return true;
    }

    protected void loadAdditional(ValueInput input) {
    }
}
