/*
 * Holds what one duck preview needs: settings, animation age, rotation, two corner points, scale
 * and clip area.
 */
package me.fenrenex.mokati.client.render;

import me.fenrenex.mokati.duck.DuckSettings;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_8030;

@Environment(EnvType.CLIENT)
public record MokatiDuckPreviewRenderState(
    DuckSettings settings,
    float ageTicks,
    float rotation,
    int x0,
    int y0,
    int x1,
    int y1,
    float scale,
    class_8030 scissorArea
) {
    /**
     * Passes the first corner with the width and height; for example, (10,20)-(110,80) gives width
     * 100 and height 60.
     */
    public class_8030 bounds() {
        return new class_8030(x0, y0, x1 - x0, y1 - y0);
    }
}
