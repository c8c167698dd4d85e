package zako.opt.mixin.block;

import net.minecraft.class_11681;
import net.minecraft.class_11788;
import net.minecraft.class_4597;
import net.minecraft.class_4618;
import net.minecraft.class_776;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import zako.opt.block.MovingBlockCache;

@Mixin(class_11681.class)
public class BlockFeatureRendererMixin {
    /**
     * This runs at HEAD, so submits the cache draws are removed from the list before the stock
     * method body runs. Anything left is rendered as usual.
     */
    @Inject(method = "method_72998", at = @At("HEAD"))
    private void zakoopt$cachedMovingBlocks(final class_11788 collection, final class_4597.class_4598 buffers,
            final class_776 dispatcher, final class_4618 outlines, final CallbackInfo ci) {
        MovingBlockCache.render(collection.method_73519(), buffers, dispatcher);
    }
}
