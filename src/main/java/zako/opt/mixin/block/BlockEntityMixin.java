package zako.opt.mixin.block;

import lombok.Generated;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

import zako.opt.block.CachedLight;
import zako.opt.block.CachedValidity;
import zako.opt.block.ChestFunctions;
import zako.opt.block.MovingSlots;
import zako.opt.block.OcclusionSlot;
import zako.opt.block.TickCached;
import zako.opt.entity.PooledState;

/// The whole block-entity cache surface in one mixin.
@Mixin(BlockEntity.class)
public class BlockEntityMixin implements TickCached, CachedLight, CachedValidity, PooledState, ChestFunctions, MovingSlots, OcclusionSlot {
    // OcclusionSlot
    @Unique private Object zakoopt$occlusion;
    @Override public void zakoopt$occlusion(Object value) { zakoopt$occlusion = value; }
    @Override @Generated public Object zakoopt$occlusion() { return zakoopt$occlusion; }

    // MovingSlots: two separate slots, selected by slot 0 or any other value
    @Unique private Object zakoopt$moving0, zakoopt$moving1;
    @Override public Object zakoopt$moving(int slot) { return slot == 0 ? zakoopt$moving0 : zakoopt$moving1; }
    @Override public void zakoopt$setMoving(int slot, Object value) { if (slot == 0) zakoopt$moving0 = value; else zakoopt$moving1 = value; }
    @Generated public Object zakoopt$moving0() { return zakoopt$moving0; }
    @Generated public Object zakoopt$moving1() { return zakoopt$moving1; }

    // ChestFunctions: one tick field gates both functions; setting either one for
    // a new tick drops the other
    @Unique private Object zakoopt$chestOpen;
    @Unique private Object zakoopt$chestLight;
    @Unique private long zakoopt$chestTick = Long.MIN_VALUE;
    @Override public Object zakoopt$openFn(long tick) { return zakoopt$chestTick == tick ? zakoopt$chestOpen : null; }
    @Override public Object zakoopt$lightFn(long tick) { return zakoopt$chestTick == tick ? zakoopt$chestLight : null; }
    @Override public void zakoopt$setOpenFn(Object value, long tick) {
        if (zakoopt$chestTick != tick) { zakoopt$chestTick = tick; zakoopt$chestLight = null; }
        zakoopt$chestOpen = value;
    }
    @Override public void zakoopt$setLightFn(Object value, long tick) {
        if (zakoopt$chestTick != tick) { zakoopt$chestTick = tick; zakoopt$chestOpen = null; }
        zakoopt$chestLight = value;
    }
    @Generated public Object zakoopt$chestOpen() { return zakoopt$chestOpen; }
    @Generated public Object zakoopt$chestLight() { return zakoopt$chestLight; }
    @Generated public long zakoopt$chestTick() { return zakoopt$chestTick; }

    // PooledState
    @Unique private Object zakoopt$state;
    @Unique private Object zakoopt$stateOwner;
    @Override public void zakoopt$setState(Object value, Object owner) { zakoopt$state = value; zakoopt$stateOwner = owner; }
    @Override @Generated public Object zakoopt$state() { return zakoopt$state; }
    @Override @Generated public Object zakoopt$stateOwner() { return zakoopt$stateOwner; }

    // TickCached
    @Unique private Object zakoopt$cached;
    @Unique private long zakoopt$cachedTick = Long.MIN_VALUE;
    @Override public void zakoopt$setCached(Object value, long tick) { zakoopt$cached = value; zakoopt$cachedTick = tick; }
    @Override @Generated public Object zakoopt$cached() { return zakoopt$cached; }
    @Override @Generated public long zakoopt$cachedTick() { return zakoopt$cachedTick; }

    // CachedLight
    @Unique private int zakoopt$light;
    @Unique private long zakoopt$lightTick = Long.MIN_VALUE;
    @Override public void zakoopt$setLight(int value, long tick) { zakoopt$light = value; zakoopt$lightTick = tick; }
    @Override @Generated public int zakoopt$light() { return zakoopt$light; }
    @Override @Generated public long zakoopt$lightTick() { return zakoopt$lightTick; }

    // CachedLight -- the pair light
    @Unique private int zakoopt$pairLight;
    @Unique private long zakoopt$pairLightTick = Long.MIN_VALUE;
    @Override public void zakoopt$setPairLight(int value, long tick) { zakoopt$pairLight = value; zakoopt$pairLightTick = tick; }
    @Override @Generated public int zakoopt$pairLight() { return zakoopt$pairLight; }
    @Override @Generated public long zakoopt$pairLightTick() { return zakoopt$pairLightTick; }

    // CachedValidity
    @Unique private BlockState zakoopt$validState;
    @Unique private boolean zakoopt$valid;
    @Override public void zakoopt$setValid(BlockState state, boolean value) { zakoopt$validState = state; zakoopt$valid = value; }
    @Override @Generated public BlockState zakoopt$validState() { return zakoopt$validState; }
    @Override @Generated public boolean zakoopt$valid() { return zakoopt$valid; }

    // CachedValidity -- the in-range flag, with the tick it was measured in
    @Unique private long zakoopt$distanceTick = Long.MIN_VALUE;
    @Unique private boolean zakoopt$inDistance;
    @Override public void zakoopt$setInDistance(boolean value, long tick) { zakoopt$inDistance = value; zakoopt$distanceTick = tick; }
    @Override @Generated public boolean zakoopt$inDistance() { return zakoopt$inDistance; }
    @Override @Generated public long zakoopt$distanceTick() { return zakoopt$distanceTick; }
}
