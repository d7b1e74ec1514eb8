/*
 * Adds an extra button to the class_429 screen that opens MokatiDuckOptionsScreen, passing the
 * current screen so the new screen receives it as its constructor argument.
 */
package me.fenrenex.mokati.client.mixin;

import me.fenrenex.mokati.client.screen.MokatiDuckOptionsScreen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_4185;
import net.minecraft.class_429;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_429.class)
public abstract class OptionsScreenMixin extends class_437 {
    /**
     * Never runs; it exists only because Java requires a superclass constructor call, and Mixin
     * does not merge mixin constructors into the target.
     */
    protected OptionsScreenMixin() {
        super(class_2561.method_43473());
    }

    /**
     * TAIL places the injection after the rest of method_25426, so the button is added after that
     * method's own work.
     */
    @Inject(method = "method_25426", at = @At("TAIL"))
    private void mokati$addDuckOptionsButton(CallbackInfo callbackInfo) {
        // The last two bounds are fixed at 150 and 20; the first two depend on field_22789 and
        // field_22790, e.g. 400 and 300 give 45 and 248.
        method_37063(class_4185.method_46430(class_2561.method_43470("Mokati Duck"), button ->
                class_310.method_1551().method_1507(new MokatiDuckOptionsScreen(this)))
                .method_46434(field_22789 / 2 - 155, field_22790 - 52, 150, 20)
                .method_46431());
    }
}
