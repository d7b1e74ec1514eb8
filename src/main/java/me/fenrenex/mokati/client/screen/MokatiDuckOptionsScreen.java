/*
 * An options screen for the duck pet, built as a column of buttons that read and change the shared
 * client config. Each press changes one setting, then persist() saves the config and sends the
 * local settings, then refreshLabels() rebuilds every button label from the config. Labels are
 * always read from the config, never cached, so the buttons show its current state. Closing, by
 * Done or by the overridden close method, persists once more and returns to the parent screen.
 */
package me.fenrenex.mokati.client.screen;

import me.fenrenex.mokati.client.MokatiDuckClientState;
import me.fenrenex.mokati.client.config.MokatiDuckClientConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class MokatiDuckOptionsScreen extends class_437 {
    /**
     * The screen to return to on close.
     */
    private final class_437 parent;
    /**
     * These five buttons are kept so refreshLabels() can relabel them after any change.
     */
    private class_4185 enabledButton;
    private class_4185 smallDuckButton;
    private class_4185 headwearButton;
    private class_4185 heldItemButton;
    private class_4185 teleportDistanceButton;

    public MokatiDuckOptionsScreen(class_437 parent) {
        super(class_2561.method_43470("Mokati Duck Options"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        // For a window 480 high, y = min(320, 220) = 220. For one 200 high, y = min(40, 80) = 40,
        // so the column moves up and the Done button ends 10 pixels above the bottom (y + 150 =
        // height - 10).
        int buttonWidth = 190;
        int x = this.field_22789 / 2 - buttonWidth / 2;
        int y = Math.min(this.field_22790 - 160, this.field_22790 / 2 - 20);

        // The buttons sit 24 apart, which is a 20-pixel button plus a 4-pixel gap.
        this.enabledButton = this.method_37063(class_4185.method_46430(this.enabledLabel(), button -> {
            // The toggle inverts whatever the config holds now, so the label and the stored value
            // cannot drift apart.
            MokatiDuckClientConfig.setEnabled(!MokatiDuckClientConfig.settings().enabled());
            this.persist();
            this.refreshLabels();
        }).method_46434(x, y, buttonWidth, 20).method_46431());
        this.smallDuckButton = this.method_37063(class_4185.method_46430(this.smallDuckLabel(), button -> {
            MokatiDuckClientConfig.setSmallDuck(!MokatiDuckClientConfig.settings().smallDuck());
            this.persist();
            this.refreshLabels();
        }).method_46434(x, y + 24, buttonWidth, 20).method_46431());
        this.headwearButton = this.method_37063(class_4185.method_46430(this.headwearLabel(), button -> {
            MokatiDuckClientConfig.cycleHeadwear();
            this.persist();
            this.refreshLabels();
        }).method_46434(x, y + 48, buttonWidth, 20).method_46431());
        this.heldItemButton = this.method_37063(class_4185.method_46430(this.heldItemLabel(), button -> {
            MokatiDuckClientConfig.cycleHeldItem();
            this.persist();
            this.refreshLabels();
        }).method_46434(x, y + 72, buttonWidth, 20).method_46431());
        this.teleportDistanceButton = this.method_37063(class_4185.method_46430(this.teleportDistanceLabel(), button -> {
            MokatiDuckClientConfig.cycleTeleportDistance();
            this.persist();
            this.refreshLabels();
        }).method_46434(x, y + 96, buttonWidth, 20).method_46431());
        // Done is not kept in a field because its label never changes. Its extra gap sets it
        // apart, and it closes through the same method as other closes, so settings are persisted.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Done"), button -> this.method_25419())
                .method_46434(x, y + 130, buttonWidth, 20)
                .method_46431());
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        // The title is drawn after the default rendering so it stays on top, centred at height 22.
        super.method_25394(graphics, mouseX, mouseY, partialTick);
        graphics.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 22, -1);
    }

    @Override
    public void method_25419() {
        // This runs even when nothing changed, so every close saves and sends the settings once
        // more.
        this.persist();
        // If no client reference is set, the settings are still persisted but no screen switch
        // happens.
        if (this.field_22787 != null) {
            this.field_22787.method_1507(this.parent);
        }
    }

    private void persist() {
        // The config is saved before the settings are sent.
        MokatiDuckClientConfig.save();
        MokatiDuckClientState.sendLocalSettings();
    }

    /**
     * This is called only from button callbacks, after the method that builds the buttons has
     * assigned all five fields.
     */
    private void refreshLabels() {
        this.enabledButton.method_25355(this.enabledLabel());
        this.smallDuckButton.method_25355(this.smallDuckLabel());
        this.headwearButton.method_25355(this.headwearLabel());
        this.heldItemButton.method_25355(this.heldItemLabel());
        this.teleportDistanceButton.method_25355(this.teleportDistanceLabel());
    }

    private class_2561 enabledLabel() {
        return class_2561.method_43470("Duck Pet: " + (MokatiDuckClientConfig.settings().enabled() ? "On" : "Off"));
    }

    private class_2561 smallDuckLabel() {
        return class_2561.method_43470("Small Duck: " + (MokatiDuckClientConfig.settings().smallDuck() ? "On" : "Off"));
    }

    private class_2561 headwearLabel() {
        // The enum's display name supplies the readable label.
        return class_2561.method_43470("Headwear: " + MokatiDuckClientConfig.settings().headwear().displayName());
    }

    private class_2561 heldItemLabel() {
        return class_2561.method_43470("Item: " + MokatiDuckClientConfig.settings().heldItem().displayName());
    }

    private class_2561 teleportDistanceLabel() {
        return class_2561.method_43470("Teleport Distance: " + MokatiDuckClientConfig.settings().teleportDistanceBlocks() + " blocks");
    }
}
