/*
 * Holds no state or behaviour; the private constructor prevents creating instances.
 */
package me.fenrenex.mokati.client.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class MokatiDuckPreviewRenderer {
    private MokatiDuckPreviewRenderer() {
    }
}
