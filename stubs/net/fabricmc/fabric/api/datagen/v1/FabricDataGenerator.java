// Stand-in for Fabric API's FabricDataGenerator: handed to the data generator, which adds no providers.
package net.fabricmc.fabric.api.datagen.v1;

public final class FabricDataGenerator {
}
