/*
 * Draws a small duck companion beside each player in the client world whose duck settings are
 * enabled, once the entity render stage has run each frame. render walks the world's players and
 * keeps one DuckFollower per player UUID in a shared static map. It advances each follower at most
 * once per game tick and draws it at a position blended between its last two tick states.
 * DuckFollower picks a target near its player and walks toward it with box collision, stepping up
 * or sliding along one axis when blocked. When the duck falls beyond the configured teleport
 * distance it snaps back next to the player. Nothing is drawn until register hooks render to the
 * event.
 */
package me.fenrenex.mokati.client.render;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.fenrenex.mokati.client.MokatiDuckClientState;
import me.fenrenex.mokati.duck.DuckSettings;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_638;
import net.minecraft.class_742;
import net.minecraft.class_7833;

@Environment(EnvType.CLIENT)
public final class MokatiDuckRenderer {
    /**
     * Distance the duck trails behind a moving player, measured along the player's heading in
     * movingTarget.
     */
    private static final double FOLLOW_DISTANCE = 1.75D;
    /**
     * How far behind or beside the player each teleportTarget candidate lies.
     */
    private static final double TELEPORT_RETURN_DISTANCE = 3.0D;
    /**
     * A horizontal gap to the target at or below this counts as arrived, so the duck settles
     * instead of stepping back and forth across the target.
     */
    private static final double CLOSE_ENOUGH = 0.22D;
    /**
     * Idle band around a still player: closer than 1.05 sends the duck out to 1.4, farther than
     * 2.85 sends it to defaultIdleTarget, and anywhere between leaves it where it is.
     */
    private static final double IDLE_MIN_DISTANCE = 1.05D;
    private static final double IDLE_MAX_DISTANCE = 2.85D;
    /**
     * Size of the duck's collision box, centred on x and z with its bottom at the position's y.
     */
    private static final double PET_WIDTH = 0.58D;
    private static final double PET_HEIGHT = 0.88D;
    /**
     * Highest lift tryStepUp tries; in steps of 0.16 that gives seven lifts, 0.16 through 1.12.
     */
    private static final double STEP_HEIGHT = 1.16D;
    /**
     * Per-player state kept across frames; removing an entry means the duck restarts with a
     * teleport the next time it is drawn.
     */
    private static final Map<UUID, DuckFollower> FOLLOWERS = new HashMap<>();

    private MokatiDuckRenderer() {
    }

    public static void register() {
        WorldRenderEvents.AFTER_ENTITIES.register(MokatiDuckRenderer::render);
    }

    private static void render(WorldRenderContext context) {
        class_310 minecraft = class_310.method_1551();
        // Clearing here drops every follower, so ducks start fresh when a world or local player
        // appears again.
        if (minecraft.field_1687 == null || minecraft.field_1724 == null) {
            FOLLOWERS.clear();
            return;
        }

        float partialTick = minecraft.method_61966().method_60637(true);
        // This return leaves the map untouched, so followers keep their state through a frame that
        // lacks these.
        if (context.camera() == null || context.matrixStack() == null || context.consumers() == null) {
            return;
        }

        class_243 camera = context.camera().method_19326();
        class_4587 poseStack = context.matrixStack();
        class_4597 bufferSource = context.consumers();
        // Players that got a duck this frame; the map is pruned to this set after the loop.
        Set<UUID> liveDucks = new HashSet<>();

        for (class_742 player : minecraft.field_1687.method_18456()) {
            DuckSettings settings = MokatiDuckClientState.settingsFor(player);
            // Players without settings, with the duck disabled, or with method_5767() true are
            // skipped, and their followers are dropped by the pruning below.
            if (settings == null || !settings.enabled() || player.method_5767()) {
                continue;
            }

            UUID playerId = player.method_5667();
            liveDucks.add(playerId);
            DuckFollower follower = FOLLOWERS.computeIfAbsent(playerId, DuckFollower::new);
            // render runs every frame but tick advances only on a new player tick, so motion speed
            // does not depend on frame rate and partialTick fills the gap between ticks.
            follower.tick(minecraft.field_1687, player, settings);
            renderForPlayer(poseStack, bufferSource, player, settings, follower, partialTick, camera);
        }

        FOLLOWERS.keySet().removeIf(playerId -> !liveDucks.contains(playerId));
    }

    private static void renderForPlayer(
        class_4587 poseStack,
        class_4597 bufferSource,
        class_742 player,
        DuckSettings settings,
        DuckFollower follower,
        float partialTick,
        class_243 camera
    ) {
        class_243 position = follower.renderPosition(partialTick);
        float yaw = follower.renderYaw(partialTick);
        float walkAmount = follower.renderWalkAmount(partialTick);
        float ageTicks = player.field_6012 + partialTick;
        // The walk bob is weighted by walkAmount and the idle bob by 1 - walkAmount, so a walking
        // duck bobs with its stride phase and a still one with a smaller bob driven by the
        // player's tick count.
        float walkBob = class_3532.method_15374((follower.walkPhase + partialTick) * 0.72F) * 0.035F * walkAmount;
        float idleBob = class_3532.method_15374(ageTicks * 0.12F) * 0.010F * (1.0F - walkAmount);
        // jumpTicks counts down from 6 after a step-up, so progress runs from 0 at jumpTicks 6
        // with partialTick 0 up to 1 at jumpTicks 1 with partialTick 1; for example jumpTicks 3 at
        // partialTick 0 gives 0.5, which becomes half of π in jumpBob.
        float jumpProgress = follower.jumpTicks > 0
            ? (6 - follower.jumpTicks + partialTick) / 6.0F
            : 0.0F;
        float jumpBob = follower.jumpTicks > 0
            ? class_3532.method_15374(jumpProgress * (float) Math.PI) * 0.07F
            : 0.0F;

        // The push and its matching pop keep this translation, rotation and 0.78 scale from
        // affecting anything rendered afterwards.
        poseStack.method_22903();
        // The camera position is subtracted from the duck's position, and the three bob terms only
        // raise the y.
        poseStack.method_22904(
            position.field_1352 - camera.field_1352,
            position.field_1351 + walkBob + idleBob + jumpBob - camera.field_1351,
            position.field_1350 - camera.field_1350
        );
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(yaw));
        poseStack.method_22905(0.78F, 0.78F, 0.78F);
        MokatiDuckModelRenderer.renderDuck(poseStack, bufferSource, settings, MokatiDuckModelRenderer.FULL_BRIGHT, 255, ageTicks, walkAmount);
        poseStack.method_22909();
    }

    /**
     * Motion state for one duck; each previous field holds the value from the tick before, so the
     * render methods can blend by partialTick.
     */
    @Environment(EnvType.CLIENT)
    private static final class DuckFollower {
        private final double idleSide;
        private class_243 position;
        private class_243 previousPosition;
        private class_243 previousPlayerPosition;
        private float yaw;
        private float previousYaw;
        private float walkAmount;
        private float previousWalkAmount;
        private float walkPhase;
        private int jumpTicks;
        /**
         * Starts at -1 so the first call proceeds unless the player's counter also reads -1.
         */
        private int lastTick = -1;

        private DuckFollower(UUID playerId) {
            // Each player's duck keeps to a fixed side, picked from the UUID.
            this.idleSide = (playerId.getLeastSignificantBits() & 1L) == 0L ? 1.0D : -1.0D;
        }

        void tick(class_638 level, class_742 player, DuckSettings settings) {
            if (this.lastTick == player.field_6012) {
                return;
            }
            this.lastTick = player.field_6012;

            class_243 playerPosition = player.method_19538();
            // The player counts as moving when its horizontal squared step since the last tick
            // exceeds 0.003, about 0.055 blocks; the first tick never counts as moving.
            boolean playerMoving = this.previousPlayerPosition != null
                && horizontalDistanceSqr(this.previousPlayerPosition, playerPosition) > 0.003D;
            // The target is chosen before previousPlayerPosition is overwritten, because
            // movingTarget reads the old value to find the player's heading.
            class_243 target = chooseTarget(player, playerPosition, playerMoving);
            this.previousPlayerPosition = playerPosition;

            double teleportDistance = settings.teleportDistanceBlocks();
            // A missing position or a horizontal gap beyond teleportDistanceBlocks triggers a
            // snap; with 16 blocks, any squared distance above 256. Setting previous equal to
            // current stops the render from sliding the duck across the gap, and the return skips
            // walking this tick.
            if (this.position == null || horizontalDistanceSqr(this.position, playerPosition) > teleportDistance * teleportDistance) {
                this.position = teleportTarget(level, player, playerPosition);
                this.previousPosition = this.position;
                this.yaw = yawToward(playerPosition, this.position);
                this.previousYaw = this.yaw;
                this.walkAmount = 0.0F;
                this.previousWalkAmount = 0.0F;
                this.jumpTicks = 0;
                return;
            }

            // Saved before any change, so the render blends from last tick's values to this
            // tick's.
            this.previousPosition = this.position;
            this.previousYaw = this.yaw;
            this.previousWalkAmount = this.walkAmount;

            class_243 fromDuck = target.method_1020(this.position);
            double distance = Math.sqrt(fromDuck.field_1352 * fromDuck.field_1352 + fromDuck.field_1350 * fromDuck.field_1350);
            // When arrived, only the height is resettled, yaw is eased toward the player with 8 as
            // the step argument, walkAmount decays toward 0, and any jump keeps counting down.
            if (distance <= CLOSE_ENOUGH) {
                this.position = settleVertical(level, this.position);
                this.yaw = class_3532.method_15388(this.yaw, yawToward(playerPosition, this.position), 8.0F);
                this.walkAmount = class_3532.method_16439(0.22F, this.walkAmount, 0.0F);
                if (this.jumpTicks > 0) {
                    this.jumpTicks--;
                }
                return;
            }

            // The step is the unit direction scaled by speed; for example fromDuck (3, 0, 4) gives
            // distance 5 and, at speed 0.1, a step of (0.06, 0.08).
            double speed = movementSpeed(player, distance, playerMoving);
            double stepX = fromDuck.field_1352 / distance * speed;
            double stepZ = fromDuck.field_1350 / distance * speed;
            MoveResult result = moveWithCollision(level, stepX, stepZ);
            this.position = result.position();

            // A duck that moves turns toward its travel direction and builds walkAmount; a fully
            // blocked duck faces the player and winds walkAmount down.
            if (result.moved()) {
                this.yaw = class_3532.method_15388(this.yaw, yawForDirection(stepX, stepZ), 16.0F);
                this.walkAmount = class_3532.method_16439(0.30F, this.walkAmount, 1.0F);
                this.walkPhase += (float) speed * 18.0F;
            } else {
                this.yaw = class_3532.method_15388(this.yaw, yawToward(playerPosition, this.position), 8.0F);
                this.walkAmount = class_3532.method_16439(0.25F, this.walkAmount, 0.0F);
            }

            // A step-up restarts the 6-tick jump arc; otherwise a running jump counts down once
            // per tick.
            if (result.steppedUp()) {
                this.jumpTicks = 6;
            } else if (this.jumpTicks > 0) {
                this.jumpTicks--;
            }
        }

        /**
         * Before the first tick both positions are null, so this falls back to
         * class_243.field_1353.
         */
        class_243 renderPosition(float partialTick) {
            if (this.previousPosition == null || this.position == null) {
                return class_243.field_1353;
            }
            return this.previousPosition.method_35590(this.position, partialTick);
        }

        float renderYaw(float partialTick) {
            return class_3532.method_17821(partialTick, this.previousYaw, this.yaw);
        }

        float renderWalkAmount(float partialTick) {
            return class_3532.method_16439(partialTick, this.previousWalkAmount, this.walkAmount);
        }

        /**
         * Returning the current position makes tick see a gap of 0 and take the arrived branch, so
         * an idle duck inside the band stays put. With no position yet, tick snaps the duck
         * anyway, so the idle target is not walked toward.
         */
        private class_243 chooseTarget(class_742 player, class_243 playerPosition, boolean playerMoving) {
            if (this.position == null) {
                return defaultIdleTarget(player, playerPosition);
            }

            double distanceToPlayer = horizontalDistance(this.position, playerPosition);
            if (playerMoving) {
                return movingTarget(player, playerPosition);
            }

            if (distanceToPlayer < IDLE_MIN_DISTANCE) {
                class_243 away = flatDirection(playerPosition, this.position);
                // A duck directly above or below the player has no horizontal away direction, so
                // the player's side direction toward idleSide is used.
                if (away.method_1027() < 0.0001D) {
                    away = sideDirection(player.field_6283).method_1021(this.idleSide);
                }
                return playerPosition.method_1019(away.method_1029().method_1021(1.4D)).method_1031(0.0D, 0.02D, 0.0D);
            }

            if (distanceToPlayer > IDLE_MAX_DISTANCE) {
                return defaultIdleTarget(player, playerPosition);
            }

            return this.position;
        }

        private class_243 movingTarget(class_742 player, class_243 playerPosition) {
            // The heading comes from the player's movement over the last tick, or from
            // player.field_6283 when that movement is negligible.
            class_243 playerMovement = this.previousPlayerPosition == null
                ? class_243.field_1353
                : flatDirection(this.previousPlayerPosition, playerPosition);
            class_243 forward = playerMovement.method_1027() > 0.0001D
                ? playerMovement.method_1029()
                : class_243.method_1030(0.0F, player.field_6283);
            // (-z, 0, x) is perpendicular to forward in the horizontal plane, on the same side as
            // sideDirection. The target is 1.75 behind the player and 0.38 toward idleSide.
            class_243 side = new class_243(-forward.field_1350, 0.0D, forward.field_1352).method_1021(this.idleSide * 0.38D);
            return playerPosition
                .method_1019(forward.method_1021(-FOLLOW_DISTANCE))
                .method_1019(side)
                .method_1031(0.0D, 0.02D, 0.0D);
        }

        /**
         * Sits 1.15 to the idleSide of the player and 0.45 behind it, both derived from
         * player.field_6283.
         */
        private class_243 defaultIdleTarget(class_742 player, class_243 playerPosition) {
            class_243 side = sideDirection(player.field_6283).method_1021(this.idleSide * 1.15D);
            class_243 backward = class_243.method_1030(0.0F, player.field_6283).method_1021(-0.45D);
            return playerPosition.method_1019(side).method_1019(backward).method_1031(0.0D, 0.02D, 0.0D);
        }

        /**
         * Five spots are tried in order: three behind the player (straight, and 0.75 to each
         * side), then 3 to each side. The first spot that is free after settling wins; if none is
         * free, the settled first spot is used anyway.
         */
        private static class_243 teleportTarget(class_638 level, class_742 player, class_243 playerPosition) {
            class_243 forward = class_243.method_1030(0.0F, player.field_6283);
            class_243 side = new class_243(forward.field_1350, 0.0D, -forward.field_1352);
            class_243[] candidates = new class_243[] {
                playerPosition.method_1019(forward.method_1021(-TELEPORT_RETURN_DISTANCE)).method_1031(0.0D, 0.02D, 0.0D),
                playerPosition.method_1019(forward.method_1021(-TELEPORT_RETURN_DISTANCE)).method_1019(side.method_1021(0.75D)).method_1031(0.0D, 0.02D, 0.0D),
                playerPosition.method_1019(forward.method_1021(-TELEPORT_RETURN_DISTANCE)).method_1019(side.method_1021(-0.75D)).method_1031(0.0D, 0.02D, 0.0D),
                playerPosition.method_1019(side.method_1021(TELEPORT_RETURN_DISTANCE)).method_1031(0.0D, 0.02D, 0.0D),
                playerPosition.method_1019(side.method_1021(-TELEPORT_RETURN_DISTANCE)).method_1031(0.0D, 0.02D, 0.0D)
            };

            for (class_243 candidate : candidates) {
                class_243 settled = settleVertical(level, candidate);
                if (canStandAt(level, settled)) {
                    return settled;
                }
            }

            return settleVertical(level, candidates[0]);
        }

        /**
         * Attempts run in order: full diagonal step, the same step lifted, then only the x part,
         * then only the z part, each of which may also step up.
         */
        private MoveResult moveWithCollision(class_638 level, double stepX, double stepZ) {
            class_243 candidate = new class_243(this.position.field_1352 + stepX, this.position.field_1351, this.position.field_1350 + stepZ);
            if (canStandAt(level, candidate)) {
                return new MoveResult(settleVertical(level, candidate), true, false);
            }

            class_243 stepUp = tryStepUp(level, stepX, stepZ);
            if (stepUp != null) {
                return new MoveResult(settleVertical(level, stepUp), true, true);
            }

            MoveResult slideX = tryAxisMove(level, stepX, 0.0D);
            if (slideX.moved()) {
                return slideX;
            }

            return tryAxisMove(level, 0.0D, stepZ);
        }

        private MoveResult tryAxisMove(class_638 level, double stepX, double stepZ) {
            // A near-zero axis step reports no movement, so sliding along an axis with no motion
            // in it falls through to the next attempt.
            if (Math.abs(stepX) < 0.00001D && Math.abs(stepZ) < 0.00001D) {
                return new MoveResult(settleVertical(level, this.position), false, false);
            }

            class_243 candidate = new class_243(this.position.field_1352 + stepX, this.position.field_1351, this.position.field_1350 + stepZ);
            if (canStandAt(level, candidate)) {
                return new MoveResult(settleVertical(level, candidate), true, false);
            }

            class_243 stepUp = tryStepUp(level, stepX, stepZ);
            if (stepUp != null) {
                return new MoveResult(settleVertical(level, stepUp), true, true);
            }

            return new MoveResult(settleVertical(level, this.position), false, false);
        }

        private class_243 tryStepUp(class_638 level, double stepX, double stepZ) {
            // The lowest free lift wins, so the duck climbs no higher than it needs to.
            for (double lift = 0.16D; lift <= STEP_HEIGHT; lift += 0.16D) {
                class_243 candidate = new class_243(this.position.field_1352 + stepX, this.position.field_1351 + lift, this.position.field_1350 + stepZ);
                if (canStandAt(level, candidate)) {
                    return candidate;
                }
            }
            return null;
        }

        private static double movementSpeed(class_742 player, double distance, boolean playerMoving) {
            // Sprinting (method_5624) raises the base speed, standing still cuts it, and far gaps
            // boost it. For example, a still player with the duck 5 away gives 0.16 × 0.65 × 1.45
            // ≈ 0.151. The min keeps the step from overshooting, e.g. a 0.23 gap with base 0.24
            // lands exactly on the target.
            double baseSpeed = player.method_5624() ? 0.24D : 0.16D;
            if (!playerMoving) {
                baseSpeed *= 0.65D;
            }
            if (distance > 4.0D) {
                baseSpeed *= 1.45D;
            }
            return Math.min(baseSpeed, distance);
        }

        /**
         * Raises a blocked spot in 0.10 steps, at most 6 times (0.6), then drops in 0.04 steps, at
         * most 32 times (1.28), while the lower box is still free. This leaves the duck resting on
         * the floor without sinking into it. A spot still blocked after the raises stops at the
         * first failed lowering.
         */
        private static class_243 settleVertical(class_638 level, class_243 candidate) {
            class_243 pos = candidate;
            for (int i = 0; i < 6 && !canStandAt(level, pos); i++) {
                pos = pos.method_1031(0.0D, 0.10D, 0.0D);
            }

            for (int i = 0; i < 32; i++) {
                class_243 lowered = pos.method_1031(0.0D, -0.04D, 0.0D);
                if (!canStandAt(level, lowered)) {
                    break;
                }
                pos = lowered;
            }

            return pos;
        }

        private static boolean canStandAt(class_638 level, class_243 candidate) {
            return level.method_18026(collisionBox(candidate));
        }

        private static class_238 collisionBox(class_243 candidate) {
            double halfWidth = PET_WIDTH * 0.5D;
            return new class_238(
                candidate.field_1352 - halfWidth,
                candidate.field_1351,
                candidate.field_1350 - halfWidth,
                candidate.field_1352 + halfWidth,
                candidate.field_1351 + PET_HEIGHT,
                candidate.field_1350 + halfWidth
            );
        }

        /**
         * Turning the yaw by 90 degrees gives the player's side direction; idleSide picks the
         * sign.
         */
        private static class_243 sideDirection(float playerYaw) {
            return class_243.method_1030(0.0F, playerYaw + 90.0F);
        }

        private static class_243 flatDirection(class_243 from, class_243 to) {
            return new class_243(to.field_1352 - from.field_1352, 0.0D, to.field_1350 - from.field_1350);
        }

        private static double horizontalDistance(class_243 a, class_243 b) {
            return Math.sqrt(horizontalDistanceSqr(a, b));
        }

        private static double horizontalDistanceSqr(class_243 a, class_243 b) {
            double dx = a.field_1352 - b.field_1352;
            double dz = a.field_1350 - b.field_1350;
            return dx * dx + dz * dz;
        }

        private static float yawForDirection(double x, double z) {
            // Converts a horizontal direction to yaw in degrees: toward -z gives 0 and toward -x
            // gives 90.
            return (float) (Math.atan2(-x, -z) * (180.0D / Math.PI));
        }

        /**
         * The arguments are target first, so the result faces from source toward target.
         */
        private static float yawToward(class_243 target, class_243 source) {
            return yawForDirection(target.field_1352 - source.field_1352, target.field_1350 - source.field_1350);
        }
    }

    /**
     * moved tells tick whether to animate walking, and steppedUp tells it to start the jump arc.
     */
    @Environment(EnvType.CLIENT)
    private record MoveResult(class_243 position, boolean moved, boolean steppedUp) {
    }
}
