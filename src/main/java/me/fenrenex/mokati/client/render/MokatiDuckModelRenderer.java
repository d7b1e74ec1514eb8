/*
 * Draws a duck with optional headwear and a held item from block-model-style JSON files read
 * through the resources object. On the first renderDuck call, ensureLoaded parses seven models
 * once into static fields through JsonDuckModel.load. load resolves texture aliases and builds
 * ModelElement, ModelFace and ElementRotation records. Rendering walks each element's faces,
 * converts 0–16 pixel coordinates to centred model space with toModelSpace, applies any element
 * rotation, and writes four vertices per face into a buffer picked per texture. Body, headwear and
 * held item are each drawn between their own paired poseStack calls, with their own offset,
 * rotation and scale.
 */
package me.fenrenex.mokati.client.render;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.fenrenex.mokati.Mokati;
import me.fenrenex.mokati.duck.DuckHeadwear;
import me.fenrenex.mokati.duck.DuckHeldItem;
import me.fenrenex.mokati.duck.DuckSettings;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3300;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_7833;

import org.joml.Vector3f;

@Environment(EnvType.CLIENT)
public final class MokatiDuckModelRenderer {
    public static final int FULL_BRIGHT = 15_728_880;
    /**
     * Each model field stays null until ensureLoaded runs, and stays null if its file fails to
     * load; every render path checks for null before drawing.
     */
    private static JsonDuckModel duckModel;
    private static JsonDuckModel smallDuckModel;
    private static JsonDuckModel topHatModel;
    private static JsonDuckModel capModel;
    private static JsonDuckModel crownModel;
    private static JsonDuckModel swordModel;
    private static JsonDuckModel tridentModel;
    /**
     * True once ensureLoaded has run, whether or not each model loaded.
     */
    private static boolean loaded;

    private MokatiDuckModelRenderer() {
    }

    public static void renderDuck(class_4587 poseStack,
                                  class_4597 bufferSource,
                                  DuckSettings settings,
                                  int light,
                                  int alpha,
                                  float ageTicks,
                                  float walkAmount) {
        ensureLoaded();
        // The small body is used only when the settings ask for it and that model loaded;
        // otherwise the regular body is used. With no body model at all, the method returns before
        // drawing headwear or held item too.
        JsonDuckModel bodyModel = settings.smallDuck() && smallDuckModel != null ? smallDuckModel : duckModel;
        if (bodyModel == null) {
            return;
        }

        // Vertical bob scaled by walkAmount. At walkAmount 0 it is 0; at 1 it swings ±0.025. For
        // example, ageTicks 5 gives sin(1.6) ≈ 1.0, about 0.025 up.
        float bounce = (float) Math.sin(ageTicks * 0.32F) * 0.025F * walkAmount;
        // Only the body is inside this bracket, so the bob does not move the headwear or held item
        // drawn after it.
        poseStack.method_22903();
        poseStack.method_46416(0.0F, bounce, 0.0F);
        bodyModel.render(poseStack, bufferSource, light, alpha);
        poseStack.method_22909();

        // smallDuck only selects the headwear offsets; headwear and held item are placed relative
        // to the unbobbed pose.
        renderHeadwear(poseStack, bufferSource, settings.headwear(), light, alpha, ageTicks, settings.smallDuck());
        renderHeldItem(poseStack, bufferSource, settings.heldItem(), light, alpha, ageTicks);
    }

    private static void renderHeadwear(class_4587 poseStack,
                                       class_4597 bufferSource,
                                       DuckHeadwear headwear,
                                       int light,
                                       int alpha,
                                       float ageTicks,
                                       boolean smallDuck) {
        // Only top hat, cap and crown have models; any other value, including null, draws nothing.
        JsonDuckModel model;
        if (headwear == DuckHeadwear.TOP_HAT) {
            model = topHatModel;
        } else if (headwear == DuckHeadwear.CAP) {
            model = capModel;
        } else if (headwear == DuckHeadwear.CROWN) {
            model = crownModel;
        } else {
            return;
        }

        if (model == null) {
            return;
        }

        // Offsets use the units toModelSpace produces, where 16 model pixels make 1.0, and they
        // differ for the small body: for example, the top hat sits 0.52 high instead of 0.89.
        poseStack.method_22903();
        if (headwear == DuckHeadwear.TOP_HAT) {
            poseStack.method_46416(0.0F, smallDuck ? 0.52F : 0.89F, smallDuck ? -0.01F : -0.18F);
            poseStack.method_22905(0.55F, 0.55F, 0.55F);
        } else if (headwear == DuckHeadwear.CAP) {
            poseStack.method_46416(0.0F, smallDuck ? 0.47F : 0.81F, smallDuck ? -0.01F : -0.18F);
            // The cap tilts back and forth by at most 2 degrees on a slow sin(ageTicks * 0.08)
            // cycle.
            poseStack.method_22907(class_7833.field_40714.rotationDegrees((float) Math.sin(ageTicks * 0.08F) * 2.0F));
            poseStack.method_22905(0.58F, 0.58F, 0.6F);
        } else if (headwear == DuckHeadwear.CROWN) {
            poseStack.method_46416(0.0F, smallDuck ? 0.56F : 0.92F, smallDuck ? -0.02F : -0.16F);
            poseStack.method_22905(0.62F, 0.62F, 0.62F);
        }
        model.render(poseStack, bufferSource, light, alpha);
        poseStack.method_22909();
    }

    private static void renderHeldItem(class_4587 poseStack,
                                       class_4597 bufferSource,
                                       DuckHeldItem heldItem,
                                       int light,
                                       int alpha,
                                       float ageTicks) {
        // Only sword and trident have models; other values, including null, draw nothing.
        JsonDuckModel model;
        if (heldItem == DuckHeldItem.SWORD) {
            model = swordModel;
        } else if (heldItem == DuckHeldItem.TRIDENT) {
            model = tridentModel;
        } else {
            return;
        }

        if (model == null) {
            return;
        }

        // Both items share one hand position and the same angles, and the second rotation sways
        // between -26 and -22 degrees. Only the scale differs per item: 0.5 for the sword and 0.36
        // for the trident.
        poseStack.method_22903();
        poseStack.method_46416(0.32F, 0.08F, -0.27F);
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(-18.0F));
        poseStack.method_22907(class_7833.field_40718.rotationDegrees(-24.0F + (float) Math.sin(ageTicks * 0.14F) * 2.0F));
        if (heldItem == DuckHeldItem.SWORD) {
            poseStack.method_22905(0.5F, 0.5F, 0.5F);
        } else {
            poseStack.method_22905(0.36F, 0.36F, 0.36F);
        }
        model.render(poseStack, bufferSource, light, alpha);
        poseStack.method_22909();
    }

    private static void ensureLoaded() {
        if (loaded) {
            return;
        }
        // The flag is set before any file is read, so a file that fails is logged once and not
        // retried on later frames; its field stays null.
        loaded = true;

        // Each name maps to models/duck/<name>.json. load returns null instead of throwing, so one
        // bad file leaves the others usable.
        class_3300 resources = class_310.method_1551().method_1478();
        duckModel = JsonDuckModel.load(resources, "duck");
        smallDuckModel = JsonDuckModel.load(resources, "duck_smal");
        topHatModel = JsonDuckModel.load(resources, "top_hat");
        capModel = JsonDuckModel.load(resources, "cap");
        crownModel = JsonDuckModel.load(resources, "crown");
        swordModel = JsonDuckModel.load(resources, "sword");
        tridentModel = JsonDuckModel.load(resources, "trident");
    }

    /**
     * The six sides of a box, each with its unit normal; the names match the face keys in the
     * model JSON.
     */
    @Environment(EnvType.CLIENT)
    private enum FaceDirection {
        NORTH(0.0F, 0.0F, -1.0F),
        SOUTH(0.0F, 0.0F, 1.0F),
        EAST(1.0F, 0.0F, 0.0F),
        WEST(-1.0F, 0.0F, 0.0F),
        UP(0.0F, 1.0F, 0.0F),
        DOWN(0.0F, -1.0F, 0.0F);

        final float normalX;
        final float normalY;
        final float normalZ;

        FaceDirection(float normalX, float normalY, float normalZ) {
            this.normalX = normalX;
            this.normalY = normalY;
            this.normalZ = normalZ;
        }

        /**
         * Matching is case-insensitive with Locale.ROOT, so 'north' and 'NORTH' both work under
         * any system locale. An unknown name throws IllegalArgumentException, which makes
         * JsonDuckModel.load fail the whole model.
         */
        static FaceDirection fromName(String name) {
            return FaceDirection.valueOf(name.toUpperCase(Locale.ROOT));
        }
    }

    /**
     * A parsed model: its elements, its texture keys already resolved to ids, and the texture used
     * when a face names a key missing from that map.
     */
    @Environment(EnvType.CLIENT)
    private record JsonDuckModel(List<ModelElement> elements, Map<String, class_2960> textures, class_2960 fallbackTexture) {
        static JsonDuckModel load(class_3300 resources, String name) {
            class_2960 id = Mokati.id("models/duck/" + name + ".json");
            try (BufferedReader reader = resources.openAsReader(id)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                Map<String, String> rawTextures = readTextureAliases(json);
                Map<String, class_2960> textures = resolveTextures(rawTextures);
                List<ModelElement> elements = new ArrayList<>();
                for (JsonElement element : json.getAsJsonArray("elements")) {
                    elements.add(ModelElement.fromJson(element.getAsJsonObject()));
                }
                return new JsonDuckModel(elements, textures, Mokati.id("textures/entity/duck/yellow_feathers.png"));
            } catch (IOException | RuntimeException exception) {
                Mokati.LOGGER.warn("Could not load Mokati duck model '{}'.", name, exception);
                return null;
            }
        }

        void render(class_4587 poseStack,
                    class_4597 bufferSource,
                    int light,
                    int alpha) {
            for (ModelElement element : elements) {
                element.render(poseStack, bufferSource, textures, fallbackTexture, light, alpha);
            }
        }

        /**
         * Copies the textures object as plain strings. A model without one gets an empty map, and
         * every face then uses the fallback texture.
         */
        private static Map<String, String> readTextureAliases(JsonObject json) {
            Map<String, String> textures = new HashMap<>();
            if (!json.has("textures")) {
                return textures;
            }

            JsonObject textureJson = json.getAsJsonObject("textures");
            for (Map.Entry<String, JsonElement> entry : textureJson.entrySet()) {
                textures.put(entry.getKey(), entry.getValue().getAsString());
            }
            return textures;
        }

        /**
         * Every alias is resolved at load time, so rendering does a single map lookup per face.
         */
        private static Map<String, class_2960> resolveTextures(Map<String, String> rawTextures) {
            Map<String, class_2960> textures = new HashMap<>();
            for (String key : rawTextures.keySet()) {
                textures.put(key, resolveTexture(rawTextures, key, 0));
            }
            return textures;
        }

        /**
         * Follows '#key' references through the raw map. For example, {body: '#skin', skin:
         * 'mokati:entity/duck/white'} resolves body in two steps to mokati with path
         * textures/entity/duck/white.png. A missing key, or a chain deeper than eight hops such as
         * the cycle a→#b→#a, yields the yellow feathers texture.
         */
        private static class_2960 resolveTexture(Map<String, String> rawTextures, String key, int depth) {
            if (depth > 8) {
                return Mokati.id("textures/entity/duck/yellow_feathers.png");
            }

            String value = rawTextures.get(key);
            if (value == null) {
                return Mokati.id("textures/entity/duck/yellow_feathers.png");
            }
            if (value.startsWith("#")) {
                return resolveTexture(rawTextures, value.substring(1), depth + 1);
            }
            return textureId(value);
        }

        /**
         * Accepts short texture names. Without a colon the namespace is minecraft, and the
         * textures/ prefix and .png suffix are added when absent; for example, 'block/stone'
         * becomes minecraft with path textures/block/stone.png.
         */
        private static class_2960 textureId(String value) {
            String namespace = "minecraft";
            String path = value;
            int separator = value.indexOf(':');
            if (separator >= 0) {
                namespace = value.substring(0, separator);
                path = value.substring(separator + 1);
            }
            if (!path.startsWith("textures/")) {
                path = "textures/" + path;
            }
            if (!path.endsWith(".png")) {
                path = path + ".png";
            }
            return class_2960.method_60655(namespace, path);
        }
    }

    /**
     * One box from the JSON elements list: two corners in 0–16 pixel units, an optional rotation
     * and up to six faces.
     */
    @Environment(EnvType.CLIENT)
    private record ModelElement(String name,
                                float[] from,
                                float[] to,
                                ElementRotation rotation,
                                Map<FaceDirection, ModelFace> faces) {
        static ModelElement fromJson(JsonObject json) {
            // Face keys go through FaceDirection.fromName, so differently cased keys for the same
            // side overwrite each other. The faces object itself is required.
            Map<FaceDirection, ModelFace> faces = new HashMap<>();
            JsonObject faceJson = json.getAsJsonObject("faces");
            for (Map.Entry<String, JsonElement> entry : faceJson.entrySet()) {
                faces.put(FaceDirection.fromName(entry.getKey()), ModelFace.fromJson(entry.getValue().getAsJsonObject()));
            }
            return new ModelElement(
                json.has("name") ? json.get("name").getAsString() : "",
                vector(json.getAsJsonArray("from")),
                vector(json.getAsJsonArray("to")),
                json.has("rotation") ? ElementRotation.fromJson(json.getAsJsonObject("rotation")) : null,
                faces
            );
        }

        void render(class_4587 poseStack,
                    class_4597 bufferSource,
                    Map<String, class_2960> textures,
                    class_2960 fallbackTexture,
                    int light,
                    int alpha) {
            for (Map.Entry<FaceDirection, ModelFace> entry : faces.entrySet()) {
                FaceDirection direction = entry.getKey();
                ModelFace face = entry.getValue();
                class_2960 texture = textures.getOrDefault(face.textureKey(), fallbackTexture);
                // Alpha below 255 selects a different render type than fully opaque drawing, and
                // each texture gets its own buffer from bufferSource.
                class_4588 consumer = bufferSource.getBuffer(alpha < 255
                    ? class_1921.method_23580(texture)
                    : class_1921.method_23576(texture));

                // The corners verticesFor returns are paired in order with (u1,v1), (u1,v2),
                // (u2,v2), (u2,v1). uv is in 0–16 pixels and dividing by 16 maps it to 0–1, so the
                // default [0,0,16,16] covers the whole texture.
                Vector3f[] vertices = verticesFor(direction);
                float[] uv = face.uv();
                vertex(consumer, poseStack.method_23760(), vertices[0], uv[0] / 16.0F, uv[1] / 16.0F, direction, light, alpha);
                vertex(consumer, poseStack.method_23760(), vertices[1], uv[0] / 16.0F, uv[3] / 16.0F, direction, light, alpha);
                vertex(consumer, poseStack.method_23760(), vertices[2], uv[2] / 16.0F, uv[3] / 16.0F, direction, light, alpha);
                vertex(consumer, poseStack.method_23760(), vertices[3], uv[2] / 16.0F, uv[1] / 16.0F, direction, light, alpha);
            }
        }

        /**
         * Picks the four corners of one side of the from/to box in an order that stays consistent
         * across sides, so the UV pairing in render lines up. Each corner then goes through
         * transform.
         */
        private Vector3f[] verticesFor(FaceDirection direction) {
            float x1 = from[0];
            float y1 = from[1];
            float z1 = from[2];
            float x2 = to[0];
            float y2 = to[1];
            float z2 = to[2];

            return switch (direction) {
                case NORTH -> transformed(
                    x2, y2, z1,
                    x2, y1, z1,
                    x1, y1, z1,
                    x1, y2, z1
                );
                case SOUTH -> transformed(
                    x1, y2, z2,
                    x1, y1, z2,
                    x2, y1, z2,
                    x2, y2, z2
                );
                case EAST -> transformed(
                    x2, y2, z2,
                    x2, y1, z2,
                    x2, y1, z1,
                    x2, y2, z1
                );
                case WEST -> transformed(
                    x1, y2, z1,
                    x1, y1, z1,
                    x1, y1, z2,
                    x1, y2, z2
                );
                case UP -> transformed(
                    x1, y2, z1,
                    x1, y2, z2,
                    x2, y2, z2,
                    x2, y2, z1
                );
                case DOWN -> transformed(
                    x1, y1, z2,
                    x1, y1, z1,
                    x2, y1, z1,
                    x2, y1, z2
                );
            };
        }

        /**
         * Expects exactly twelve values, read as four x,y,z triples.
         */
        private Vector3f[] transformed(float... coordinates) {
            Vector3f[] vertices = new Vector3f[4];
            for (int index = 0; index < 4; index++) {
                vertices[index] = transform(coordinates[index * 3], coordinates[index * 3 + 1], coordinates[index * 3 + 2]);
            }
            return vertices;
        }

        /**
         * Converts to model space before rotating, because ElementRotation.origin was converted to
         * the same space when it was parsed.
         */
        private Vector3f transform(float x, float y, float z) {
            Vector3f point = toModelSpace(x, y, z);
            if (rotation != null) {
                rotation.apply(point);
            }
            return point;
        }
    }

    /**
     * uv holds u1, v1, u2, v2 in pixels. textureKey is stored without its leading '#' so it
     * matches the keys in the resolved texture map.
     */
    @Environment(EnvType.CLIENT)
    private record ModelFace(String textureKey, float[] uv) {
        static ModelFace fromJson(JsonObject json) {
            String texture = json.get("texture").getAsString();
            float[] uv = json.has("uv") ? vector(json.getAsJsonArray("uv")) : new float[]{0.0F, 0.0F, 16.0F, 16.0F};
            return new ModelFace(texture.startsWith("#") ? texture.substring(1) : texture, uv);
        }
    }

    /**
     * Rotates points about origin around one axis ('x', 'y' or 'z') by angle degrees; any other
     * axis string leaves points unchanged.
     */
    @Environment(EnvType.CLIENT)
    private record ElementRotation(Vector3f origin, String axis, float angle) {
        static ElementRotation fromJson(JsonObject json) {
            return new ElementRotation(
                toModelSpace(vector(json.getAsJsonArray("origin"))),
                json.get("axis").getAsString(),
                json.get("angle").getAsFloat()
            );
        }

        /**
         * Mutates point in place. Example: axis 'y', angle 90, point one unit east of origin (x=1,
         * z=0). x becomes 1·cos90 + 0 ≈ 0 and z becomes −1·sin90 = −1, so the point ends one unit
         * north.
         */
        void apply(Vector3f point) {
            float radians = (float) Math.toRadians(angle);
            float sin = (float) Math.sin(radians);
            float cos = (float) Math.cos(radians);
            float x = point.x - origin.x;
            float y = point.y - origin.y;
            float z = point.z - origin.z;
            switch (axis) {
                case "x" -> point.set(origin.x + x, origin.y + y * cos - z * sin, origin.z + y * sin + z * cos);
                case "y" -> point.set(origin.x + x * cos + z * sin, origin.y + y, origin.z - x * sin + z * cos);
                case "z" -> point.set(origin.x + x * cos - y * sin, origin.y + x * sin + y * cos, origin.z + z);
                default -> {
                }
            }
        }
    }

    /**
     * Copies a number array of any length; callers read three entries for positions and four for
     * uv.
     */
    private static float[] vector(JsonArray array) {
        float[] values = new float[array.size()];
        for (int index = 0; index < array.size(); index++) {
            values[index] = array.get(index).getAsFloat();
        }
        return values;
    }

    private static Vector3f toModelSpace(float[] coordinates) {
        return toModelSpace(coordinates[0], coordinates[1], coordinates[2]);
    }

    /**
     * Maps block-model pixels to model units: x and z are centred on 8, y starts at 0, and all are
     * divided by 16. For example, (16, 16, 0) becomes (0.5, 1.0, -0.5).
     */
    private static Vector3f toModelSpace(float x, float y, float z) {
        return new Vector3f((x - 8.0F) / 16.0F, y / 16.0F, (z - 8.0F) / 16.0F);
    }

    private static void vertex(class_4588 consumer,
                               class_4587.class_4665 pose,
                               Vector3f position,
                               float u,
                               float v,
                               FaceDirection direction,
                               int light,
                               int alpha) {
        // Vertex colour is white with the given alpha, so the texture keeps its own colours. The
        // normal is the face's axis direction, passed with the same pose as the position.
        consumer.method_56824(pose, position.x, position.y, position.z)
            .method_1336(255, 255, 255, alpha)
            .method_22913(u, v)
            .method_22922(class_4608.field_21444)
            .method_60803(light)
            .method_60831(pose, direction.normalX, direction.normalY, direction.normalZ);
    }
}
