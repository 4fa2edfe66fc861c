/*
 * Scripts the Ponder tutorial scenes for auctions, vault cards, packing stations, auction
 * packages, draperies and the containment chamber. Each public static method takes the builder and
 * the util that Ponder passes in and plays a fixed timeline: it sets a title, lays a base plate,
 * fades in blocks, then shows text and control overlays, each followed by an idle that holds the
 * timeline. The nested Chamber helper shares one chamber layout, one wrapped builder and a set of
 * staging moves across the five containment scenes. Its constructor already sets the title and
 * shows the floor, so those scenes create it first and then use only its builder.
 */
package com.brameren.createhammerbid.ponder;

import com.brameren.createhammerbid.blockentity.DraperyControllerBE;
import com.brameren.createhammerbid.item.data.SpecimenData;
import com.brameren.createhammerbid.registry.ModDataComponents;
import com.brameren.createhammerbid.registry.ModItems;
import com.simibubi.create.AllItems;
import com.simibubi.create.content.decoration.slidingDoor.SlidingDoorBlock;
import com.simibubi.create.content.decoration.slidingDoor.SlidingDoorBlockEntity;
import com.simibubi.create.content.logistics.box.PackageEntity;
import com.simibubi.create.foundation.ponder.CreateSceneBuilder;

import java.util.Optional;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.api.element.ElementLink;
import net.createmod.ponder.api.element.EntityElement;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.createmod.ponder.api.scene.Selection;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Holds only static scene methods, one private helper class and one private item factory, so
 * nothing here keeps state between scenes.
 */
public class AuctionPonderScenes {

    /** One whole auction: display, bids, sale, shipping and the winner collecting the item. */
    public static void auctionBasics(SceneBuilder scene, SceneBuildingUtil util) {
        scene.title("auction_basics", "Auctioning items with the Auction Display Case");
        // A 5x5 plate starting at the origin cell, so grid x and z run from 0 to 4.
        scene.configureBasePlate(0, 0, 5);
        // The floor layer rises in before anything else; the idle that follows lets that animation
        // finish before the next section drops in.
        scene.world().showSection(util.select().layer(0), Direction.UP);
        scene.idle(10);

        // Each cell is held twice: BlockPos values aim overlays and Selections drive showSection.
        // Both must name the same cell, or arrows point at empty space.
        BlockPos displayPos = util.grid().at(2, 1, 2);
        // The station sits at x=3, directly east of the case at x=2, so the two blocks touch, as
        // the caption says they must.
        BlockPos stationPos = util.grid().at(3, 1, 2);
        Selection displaySel = util.select().position(2, 1, 2);
        Selection stationSel = util.select().position(3, 1, 2);

        scene.world().showSection(displaySel, Direction.DOWN);
        scene.idle(15);
        // Each text runs 100 ticks and the idle after it runs 110, leaving a 10-tick gap before
        // the next bubble. attachKeyFrame adds a point the viewer can jump to.
        scene.overlay().showText(100).attachKeyFrame()
                .pointAt(util.vector().topOf(displayPos))
                .text("The Auction Display Case puts an item up for everyone to bid on");
        scene.idle(110);

        scene.world().showSection(stationSel, Direction.DOWN);
        scene.idle(15);
        scene.overlay().showText(110).attachKeyFrame()
                .pointAt(util.vector().topOf(stationPos))
                .text("Before anything can go on display, an Auction Packing Station needs to touch the case");
        scene.idle(120);

        // No idle comes between showControls and the showText below, so the right-click icon and
        // its caption appear together. The icon lasts 80 ticks, shorter than the 110-tick bubble.
        scene.overlay().showControls(util.vector().blockSurface(displayPos, Direction.WEST), Pointing.LEFT, 80)
                .rightClick()
                .withItem(new ItemStack(ModItems.AUCTIONEER_LEDGER.get()));
        scene.overlay().showText(110).attachKeyFrame()
                .pointAt(util.vector().blockSurface(displayPos, Direction.WEST))
                .text("Holding an Auctioneer Ledger, the seller chooses the payment item, the price and how long the auction runs");
        scene.idle(120);

        // The north face is used so the paddle icon does not sit on top of the ledger icon shown
        // earlier on the west face.
        scene.overlay().showControls(util.vector().blockSurface(displayPos, Direction.NORTH), Pointing.RIGHT, 80)
                .rightClick()
                .withItem(new ItemStack(ModItems.BIDDER_PADDLE.get()));
        scene.overlay().showText(110)
                .pointAt(util.vector().blockSurface(displayPos, Direction.NORTH))
                .text("Bidders join in with a registered Bidder Paddle. Their payment is held in escrow the moment they place a bid");
        scene.idle(120);

        // Green marks the successful end of the auction; the text points back at the station,
        // where the package ends up.
        scene.overlay().showText(120).attachKeyFrame()
                .colored(PonderPalette.GREEN)
                .pointAt(util.vector().topOf(stationPos))
                .text("When time runs out, the prize is sealed into a golden Auction Package inside the station");
        scene.idle(130);

        scene.overlay().showText(130)
                .pointAt(util.vector().blockSurface(stationPos, Direction.EAST))
                .text("Funnels and belts can then ship it away. Frogports deliver it by the winner's name, and only the winner can open it");
        scene.idle(140);
        // Ends the timeline after the last idle. Anything added below it would not belong to this
        // scene.
        scene.markAsFinished();
    }

    /** Vault Account Card: once bound to an item vault, it pays straight from that vault. */
    public static void vaultCard(SceneBuilder scene, SceneBuildingUtil util) {
        scene.title("vault_card", "Paying with the Vault Account Card");
        scene.configureBasePlate(0, 0, 5);
        scene.world().showSection(util.select().layer(0), Direction.UP);
        scene.idle(10);

        // The single block at (2,1,2) is the vault; vaultPos and the inline position selection on
        // the next line must stay in step.
        BlockPos vaultPos = util.grid().at(2, 1, 2);
        scene.world().showSection(util.select().position(2, 1, 2), Direction.DOWN);
        scene.idle(15);
        scene.overlay().showText(100).attachKeyFrame()
                .pointAt(util.vector().topOf(vaultPos))
                .text("The Vault Account Card lets you pay for auctions straight out of an Item Vault");
        scene.idle(110);

        // whileSneaking adds the sneak modifier to the icon, matching the sneak + right-click the
        // caption asks for.
        scene.overlay().showControls(util.vector().blockSurface(vaultPos, Direction.WEST), Pointing.LEFT, 80)
                .rightClick().whileSneaking()
                .withItem(new ItemStack(ModItems.VAULT_ACCOUNT_CARD.get()));
        scene.overlay().showText(100).attachKeyFrame()
                .pointAt(util.vector().blockSurface(vaultPos, Direction.WEST))
                .text("Sneak + right-click an Item Vault to bind the card to it");
        scene.idle(110);

        scene.overlay().showText(110).attachKeyFrame()
                .colored(PonderPalette.GREEN)
                .pointAt(util.vector().topOf(vaultPos))
                .text("Choose the card as your payment source when bidding. Escrowed payments and refunds will then move in and out of the bound vault on their own");
        scene.idle(120);

        // Red marks a limit rather than a step; this text has no key frame, so it is reached only
        // by playing on from the previous one.
        scene.overlay().showText(110)
                .colored(PonderPalette.RED)
                .pointAt(util.vector().topOf(vaultPos))
                .text("Keep in mind that a vault only serves one owner, and it has to stay loaded. Otherwise the card will show it as Offline");
        scene.idle(120);
        scene.markAsFinished();
    }

    /** Packing station: turns the won item in a display case into a gold package ready to ship. */
    public static void packingStation(SceneBuilder scene, SceneBuildingUtil util) {
        scene.title("packing_station", "Shipping prizes with the Auction Packing Station");
        scene.configureBasePlate(0, 0, 5);
        scene.world().showSection(util.select().layer(0), Direction.UP);
        scene.idle(10);

        BlockPos displayPos = util.grid().at(2, 1, 2);
        BlockPos stationPos = util.grid().at(3, 1, 2);
        // Only the case is shown at first, so the red warning about a lone case is seen before the
        // station arrives.
        scene.world().showSection(util.select().position(2, 1, 2), Direction.DOWN);
        scene.idle(15);
        scene.overlay().showText(100).attachKeyFrame()
                .colored(PonderPalette.RED)
                .pointAt(util.vector().topOf(displayPos))
                .text("A Display Case on its own refuses to take any items. It needs a Packing Station first");
        scene.idle(110);

        // The station drops in at (3,1,2), east of the case, the same layout as in auctionBasics.
        scene.world().showSection(util.select().position(3, 1, 2), Direction.DOWN);
        scene.idle(15);
        scene.overlay().showText(100).attachKeyFrame()
                .pointAt(util.vector().topOf(stationPos))
                .text("The station can attach to any face of the case. Sides, top or bottom all work just fine");
        scene.idle(110);

        scene.overlay().showText(110).attachKeyFrame()
                .colored(PonderPalette.GREEN)
                .pointAt(util.vector().topOf(stationPos))
                .text("Every finished auction seals its prize into a golden Auction Package inside the station's queue");
        scene.idle(120);

        scene.overlay().showText(110)
                .colored(PonderPalette.RED)
                .pointAt(util.vector().topOf(stationPos))
                .text("The queue only holds a limited number of packages (8 by default). While every attached station is full, the case above stays locked");
        scene.idle(120);

        // Points at the station's east face, the side away from the case.
        scene.overlay().showText(110)
                .pointAt(util.vector().blockSurface(stationPos, Direction.EAST))
                .text("Funnels and Mechanical Arms can pull packages out, but nothing can ever be pushed in from outside");
        scene.idle(120);

        scene.overlay().showText(110)
                .pointAt(util.vector().topOf(stationPos))
                .text("Breaking the station simply drops its packages. They stay sealed, safe from prying hands");
        scene.idle(120);
        scene.markAsFinished();
    }

    /** Gold auction package: it ships like any package, but only the winner can open it. */
    public static void auctionPackage(SceneBuilder scene, SceneBuildingUtil util) {
        scene.title("auction_package", "Delivering the Auction Package");
        scene.configureBasePlate(0, 0, 5);
        scene.world().showSection(util.select().layer(0), Direction.UP);
        scene.idle(10);

        // No block is placed for this scene; a package entity built from a fresh AUCTION_PACKAGE
        // stack stands in the middle cell, and every caption below points at that same centre
        // vector.
        scene.world().createEntity(level ->
                PackageEntity.fromItemStack(level, util.vector().centerOf(2, 1, 2),
                        new ItemStack(ModItems.AUCTION_PACKAGE.get())));
        // A 15-tick pause lets the entity appear before the first caption points at it.
        scene.idle(15);

        scene.overlay().showText(100).attachKeyFrame()
                .pointAt(util.vector().centerOf(2, 1, 2))
                .text("The Packing Station seals every won auction into an Auction Package, addressed to the winner");
        scene.idle(110);

        scene.overlay().showText(110)
                .pointAt(util.vector().centerOf(2, 1, 2))
                .text("It rides belts, chutes, chain conveyors and Frogports like any other Create package");
        scene.idle(120);

        scene.overlay().showText(110).attachKeyFrame()
                .colored(PonderPalette.GREEN)
                .pointAt(util.vector().centerOf(2, 1, 2))
                .text("A Frogport named after the winner will collect their package all by itself");
        scene.idle(120);

        scene.overlay().showText(110)
                .colored(PonderPalette.RED)
                .pointAt(util.vector().centerOf(2, 1, 2))
                .text("Only the winner can unwrap it. Punches, arrows and explosions won't even scratch it");
        scene.idle(120);

        scene.overlay().showText(110)
                .pointAt(util.vector().centerOf(2, 1, 2))
                .text("The Auction Ticket handed out after the sale serves as the receipt of the purchase");
        scene.idle(120);
        scene.markAsFinished();
    }

    /** Drapery setup: a kit used on a gantry carriage's underside hangs a whole curtain. */
    public static void draperySetup(SceneBuilder scene, SceneBuildingUtil util) {
        scene.title("drapery_setup", "Hanging an Auction Drapery");
        // A 7x7 plate, giving room for the six-cell bar that runs from x=0 to x=5.
        scene.configureBasePlate(0, 0, 7);
        scene.world().showSection(util.select().layer(0), Direction.UP);
        scene.idle(10);

        // The bar is the row of cells y=5, z=3, x=0 to 5; the carriage selection is the two cells
        // just below it at x=2 and 3.
        Selection barSel = util.select().fromTo(0, 5, 3, 5, 5, 3);
        Selection gantrySel = util.select().fromTo(2, 4, 3, 3, 4, 3);
        // shaftEnd is the west end of the bar, where the first caption points.
        BlockPos shaftEnd = util.grid().at(0, 5, 3);
        BlockPos carriageWest = util.grid().at(2, 4, 3);
        // curtainHit sits two rows below the west carriage and serves as the pointer target for
        // the curtain itself.
        BlockPos curtainHit = util.grid().at(2, 2, 3);

        // The bar falls in first and the carriages 10 ticks later, so the carriages appear to hang
        // from it.
        scene.world().showSection(barSel, Direction.DOWN);
        scene.idle(10);
        scene.world().showSection(gantrySel, Direction.DOWN);
        scene.idle(15);

        scene.overlay().showText(120).attachKeyFrame()
                .pointAt(util.vector().topOf(shaftEnd))
                .text("Mount two downward Gantry Carriages on a Gantry Shaft rail whose two halves run outward in opposite directions");
        scene.idle(130);

        // Pointing.UP with the carriage's DOWN face puts the kit icon under the carriage, where
        // the click is described.
        scene.overlay().showControls(util.vector().blockSurface(carriageWest, Direction.DOWN), Pointing.UP, 80)
                .rightClick()
                .withItem(new ItemStack(ModItems.AUCTION_DRAPERY_4_WIDE.get()));
        scene.overlay().showText(120).attachKeyFrame()
                .pointAt(util.vector().blockSurface(carriageWest, Direction.DOWN))
                .text("Right-click the underside of a carriage with a Drapery Kit. One click hangs the whole curtain, as wide as the kit");
        scene.idle(130);

        // Reveals (1,1,3), the floor-level cell that draperyColor uses as the DraperyControllerBE
        // origin, before the caption about the curtain's drop height.
        scene.world().showSection(util.select().position(1, 1, 3), Direction.DOWN);
        scene.idle(15);
        // centerOf(2, 2, 3) is the same cell as curtainHit.
        scene.overlay().showText(110)
                .pointAt(util.vector().centerOf(2, 2, 3))
                .text("The curtain drops from the carriages down to the first obstruction, so its height fits the gap on its own");
        scene.idle(120);

        scene.overlay().showText(120).attachKeyFrame()
                .colored(PonderPalette.GREEN)
                .pointAt(util.vector().topOf(carriageWest))
                .text("Power the Gantry to slide the carriages apart and the curtain parts down the middle. Reverse it to draw the curtain closed");
        scene.idle(130);

        scene.overlay().showText(110)
                .colored(PonderPalette.RED)
                .pointAt(util.vector().centerOf(curtainHit))
                .text("Break the curtain to get the kit back. It remembers both its colour and its width");
        scene.idle(120);
        scene.markAsFinished();
    }

    /** Dyeing: any of the 16 dyes recolours the whole curtain, and its kit keeps the colour. */
    public static void draperyColor(SceneBuilder scene, SceneBuildingUtil util) {
        scene.title("drapery_color", "Recolouring an Auction Drapery");
        scene.configureBasePlate(0, 0, 7);
        scene.world().showSection(util.select().layer(0), Direction.UP);
        scene.idle(10);

        // coreOrigin holds the DraperyControllerBE that the colour change below is applied to;
        // curtainHit is only where the click and the pointers go.
        BlockPos coreOrigin = util.grid().at(1, 1, 3);
        BlockPos curtainHit = util.grid().at(2, 2, 3);
        // Shows the bar row and the whole y=4 row, not just the two carriages, plus the controller
        // cell, all in one step since this scene skips the build-up.
        Selection mechanismSel = util.select().fromTo(0, 4, 3, 5, 5, 3).add(util.select().position(1, 1, 3));
        scene.world().showSection(mechanismSel, Direction.DOWN);
        scene.idle(15);

        scene.overlay().showText(100).attachKeyFrame()
                .pointAt(util.vector().centerOf(curtainHit))
                .text("Every Drapery starts out white, but it does not have to stay that way");
        scene.idle(110);

        scene.overlay().showControls(util.vector().blockSurface(curtainHit, Direction.SOUTH), Pointing.UP, 80)
                .rightClick()
                .withItem(new ItemStack(Items.CYAN_DYE));
        scene.overlay().showText(110).attachKeyFrame()
                .pointAt(util.vector().blockSurface(curtainHit, Direction.SOUTH))
                .text("Right-click the hung curtain with any of the 16 dyes to recolour it on the spot");
        // The colour changes 45 ticks into the 110-tick caption, so the viewer reads first and
        // then sees the curtain turn cyan; 45 + 75 = 120 keeps the usual pause after the caption.
        scene.idle(45);
        // Sets the colour directly on the block entity at coreOrigin, not on the curtain cell that
        // was clicked.
        scene.world().modifyBlockEntity(coreOrigin, DraperyControllerBE.class,
                be -> be.setColor(DyeColor.CYAN));
        scene.idle(75);

        scene.overlay().showText(120)
                .colored(PonderPalette.GREEN)
                .pointAt(util.vector().centerOf(curtainHit))
                .text("That costs just the one dye. Take the curtain down and its kit keeps the new colour for next time");
        scene.idle(130);
        scene.markAsFinished();
    }

    // ══════════════════════════════════════════════════════════════════════
    //  Containment chamber
    // ══════════════════════════════════════════════════════════════════════

    private static final class Chamber {

        /**
         * Wraps the plain builder so the Create-specific kinetic and indicator calls are
         * available; each containment scene takes this field instead of the builder it was given.
         */
        final CreateSceneBuilder scene;
        final SceneBuildingUtil util;
        /**
         * The core sits in the middle of the west wall at (1,3,3), and the motor sits directly
         * outside it at (0,3,3), on its west side.
         */
        final BlockPos core;
        final BlockPos motor;
        /**
         * Lower half of the two-block door in the north wall (z=1); the upper half is
         * doorLower.above().
         */
        final BlockPos doorLower;
        /**
         * The shell spans 1..5 on every axis, so the interior is the 3x3x3 block 2..4, and (3,3,3)
         * is its exact centre.
         */
        final BlockPos interiorCenter;
        /**
         * The core's west face is the side touching the motor, so overlays aimed here point at the
         * powered socket.
         */
        final Vec3 coreFace;
        final Vec3 motorFace;
        /**
         * The door's north face is its outside face, toward the cell in front of the door.
         */
        final Vec3 doorFace;
        final Vec3 interiorVec;
        final Selection shell;
        final Selection motorSel;
        /**
         * Covers both the motor and the core cells, so one setKineticSpeed call spins both at the
         * same rpm.
         */
        final Selection drive;
        final Selection doorSel;
        final Selection nearWalls;

        /**
         * Does the shared scene setup in this order: title, a 7x7 plate, a view scaled to 75% and
         * lowered by one block, then the floor fading in. Scene methods therefore must not repeat
         * these calls.
         */
        Chamber(SceneBuilder builder, SceneBuildingUtil util, String sceneId, String title) {
            this.scene = new CreateSceneBuilder(builder);
            this.util = util;
            this.scene.title(sceneId, title);
            this.scene.configureBasePlate(0, 0, 7);
            this.scene.scaleSceneView(0.75F);
            this.scene.setSceneOffsetY(-1.0F);

            this.core = util.grid().at(1, 3, 3);
            this.motor = util.grid().at(0, 3, 3);
            this.doorLower = util.grid().at(3, 2, 1);
            this.interiorCenter = util.grid().at(3, 3, 3);

            this.coreFace = util.vector().blockSurface(core, Direction.WEST);
            this.motorFace = util.vector().blockSurface(motor, Direction.WEST);
            this.doorFace = util.vector().blockSurface(doorLower, Direction.NORTH);
            this.interiorVec = util.vector().centerOf(interiorCenter);

            // The chamber shell, plus (3,1,0) in front of the door.
            this.shell = util.select().fromTo(1, 1, 1, 5, 5, 5).add(util.select().position(3, 1, 0));
            // motorSel is shown separately from the shell so the drive can arrive later and from
            // the east.
            this.motorSel = util.select().position(0, 3, 3);
            this.drive = util.select().fromTo(0, 3, 3, 1, 3, 3);
            this.doorSel = util.select().fromTo(3, 2, 1, 3, 3, 1);
            // The two near walls, cut away to show the inside; the door and the core stay.
            this.nearWalls = util.select().fromTo(1, 2, 1, 5, 4, 1)
                    .add(util.select().fromTo(1, 2, 1, 1, 4, 5))
                    .substract(doorSel)
                    .substract(util.select().position(1, 3, 3));

            this.scene.world().showSection(util.select().layer(0), Direction.UP);
            this.scene.idle(10);
        }

        /** The empty chamber fades in as a whole. */
        void showChamber() {
            // Brings in the whole shell, including the cell in front of the door, but not the
            // motor, which only showDrive reveals.
            scene.world().showSection(shell, Direction.DOWN);
            scene.idle(15);
        }

        /** Cuts away the chamber's near walls to show the inside. */
        void openCutaway() {
            // Hiding toward NORTH slides the wall pieces away from the viewer; it removes
            // nearWalls only, so the door and the core stay visible.
            scene.world().hideSection(nearWalls, Direction.NORTH);
            scene.idle(20);
        }

        /** Power: sets the input shaft's speed and shows the motor. */
        void showDrive(float rpm) {
            // The speed is set before the motor is shown, so the motor is already turning when it
            // appears; with rpm 0 it appears still.
            scene.world().setKineticSpeed(drive, rpm);
            scene.world().showSection(motorSel, Direction.EAST);
            scene.idle(15);
        }

        /** Changes the input shaft's speed and shows the rotation speed indicator. */
        void setSpeed(float rpm) {
            // Unlike showDrive, this also puts the speed indicator on the core and waits only 10
            // ticks.
            scene.world().setKineticSpeed(drive, rpm);
            scene.effects().rotationSpeedIndicator(core);
            scene.idle(10);
        }

        /**
         * Switches both door cells between open and closed. Opening adds no wait of its own, so
         * callers idle after it; closing waits 12 ticks inside this method.
         */
        void setDoorOpen(boolean open) {
            // One block-state update covers both halves, since doorSel is the lower and the upper
            // cell.
            scene.world().modifyBlocks(doorSel, state -> {
                BlockState opened = state.setValue(DoorBlock.OPEN, open);
                // An opened door is hidden; a closed one is shown again after the wait below.
                return open ? opened.setValue(SlidingDoorBlock.VISIBLE, false) : opened;
            }, false);
            // Pushes the new level state into each half's SlidingDoorBlockEntity, so the entity
            // and the block state agree for both halves.
            for (BlockPos p : new BlockPos[] { doorLower, doorLower.above() }) {
                scene.world().modifyBlockEntity(p, SlidingDoorBlockEntity.class,
                        be -> be.setBlockState(be.getLevel().getBlockState(p)));
            }
            if (!open) {
                // While this wait runs the door is still invisible, so the closing animation plays
                // before the block is shown again.
                scene.idle(12); // the door closing animation
                scene.world().modifyBlocks(doorSel, state ->
                        state.setValue(SlidingDoorBlock.VISIBLE, true), false);
            }
        }

        /** Places a pig on a cell, facing the given yaw. */
        ElementLink<EntityElement> spawnPig(int x, int y, int z, float yaw) {
            // topOf places the pig's feet on top of the given cell, so y=1 means it stands on the
            // floor layer of the shell.
            return scene.world().createEntity(level -> {
                LivingEntity pig = EntityType.PIG.create(level);
                Vec3 pos = util.vector().topOf(util.grid().at(x, y, z));
                pig.setPos(pos.x, pos.y, pos.z);
                // Setting the previous position and rotation equal to the current ones keeps the
                // first rendered frame from blending in from another spot or angle.
                pig.xo = pos.x;
                pig.yo = pos.y;
                pig.zo = pos.z;
                pig.setYRot(yaw);
                pig.yRotO = yaw;
                face(pig, yaw);
                return pig;
            });
        }

        /** Moves the entity along Z one tick at a time, by dz each tick. */
        void walk(ElementLink<EntityElement> pig, int ticks, double dz) {
            // Each step shifts the entity along z and then idles one tick. In containmentSealing,
            // 24 steps of 1/8 move it 3 blocks, from z=0 in front of the door to z=3 at the
            // interior centre.
            for (int i = 0; i < ticks; i++) {
                // Only the current position changes here; the previous-position fields keep
                // lagging by one step, which settle later brings level.
                scene.world().modifyEntity(pig, e -> e.setPos(e.getX(), e.getY(), e.getZ() + dz));
                scene.idle(1);
            }
        }

        /**
         * Ends a walk: copies the current position into the previous-position fields and applies
         * the new yaw to the entity and, for living entities, to the head and body too.
         */
        void settle(ElementLink<EntityElement> pig, float yaw) {
            scene.world().modifyEntity(pig, e -> {
                e.xo = e.getX();
                e.yo = e.getY();
                e.zo = e.getZ();
                e.setYRot(yaw);
                e.yRotO = yaw;
                // The head and body yaw fields exist only on LivingEntity, so other entity kinds
                // get only the plain rotation.
                if (e instanceof LivingEntity le) {
                    face(le, yaw);
                }
            });
        }

        /**
         * Portal particles at the centre of (2,3,3), the interior cell next to the core, with zero
         * motion, 3 per cycle for the given number of cycles.
         */
        void emitField(int times) {
            scene.effects().emitParticles(
                    util.vector().centerOf(util.grid().at(2, 3, 3)),
                    scene.effects().particleEmitterWithinBlockSpace(ParticleTypes.PORTAL, util.vector().of(0, 0, 0)),
                    3, times);
        }

        /**
         * Large smoke from the same cell, 8 per cycle over 10 cycles, used with a low shaft speed
         * to show a failed capture.
         */
        void emitSmoke() {
            scene.effects().emitParticles(
                    util.vector().centerOf(util.grid().at(2, 3, 3)),
                    scene.effects().particleEmitterWithinBlockSpace(ParticleTypes.LARGE_SMOKE, util.vector().of(0, 0, 0)),
                    8, 10);
        }

        /**
         * Sets head and body yaw together with their previous values, so the pig turns at once
         * instead of easing toward the new angle.
         */
        private void face(LivingEntity le, float yaw) {
            le.yHeadRot = yaw;
            le.yHeadRotO = yaw;
            le.yBodyRot = yaw;
            le.yBodyRotO = yaw;
        }
    }

    /** Building and powering: the speed decides how large a chamber stays stable. */
    public static void containmentChamber(SceneBuilder builder, SceneBuildingUtil util) {
        // The constructor has already titled the scene and shown the floor; from here the scene
        // only uses the wrapped builder taken from the chamber.
        var chamber = new Chamber(builder, util, "containment_chamber", "Building a Containment Chamber");
        var scene = chamber.scene;

        chamber.showChamber();
        scene.overlay().showText(100).attachKeyFrame()
                .pointAt(chamber.interiorVec)
                .text("Any fully sealed room built from Containment Blocks forms a Containment Chamber");
        scene.idle(110);

        // Shows the motor at 0 rpm, matching the next caption, which says nothing happens while
        // the shaft stands still.
        chamber.showDrive(0);
        scene.overlay().showText(100).attachKeyFrame()
                .pointAt(chamber.coreFace)
                .text("The Chamber Core is part of that shell, and takes power on the socket at its back");
        scene.idle(110);

        scene.overlay().showText(100).attachKeyFrame()
                .colored(PonderPalette.RED)
                .pointAt(chamber.motorFace)
                .text("With the shaft standing still nothing happens at all, the Core simply holds the capsule and waits");
        scene.idle(110);

        // 32 rpm is the first non-zero speed here; setSpeed also puts the speed indicator on the
        // core.
        chamber.setSpeed(32);
        scene.overlay().showText(100).attachKeyFrame()
                .colored(PonderPalette.FAST)
                .pointAt(chamber.motorFace)
                .text("The speed decides everything that follows");
        scene.idle(110);

        scene.overlay().showText(110).attachKeyFrame()
                .pointAt(chamber.interiorVec)
                .text("Higher speeds also stabilize larger chambers, 16 RPM handles a 3x3x3 interior, 256 RPM up to 11x11x11");
        scene.idle(120);
        scene.markAsFinished();
    }

    /** Sealing: only one creature may be sealed in; with a second one the core refuses to start. */
    public static void containmentSealing(SceneBuilder builder, SceneBuildingUtil util) {
        var chamber = new Chamber(builder, util, "containment_sealing", "Sealing a creature into the Containment Chamber");
        var scene = chamber.scene;

        // Staging order matters: shell, a motor already at 32 rpm, then the cutaway so the inside
        // is visible, then the open door the pig must walk through.
        chamber.showChamber();
        chamber.showDrive(32);
        chamber.openCutaway();
        chamber.setDoorOpen(true);
        scene.idle(10);

        scene.overlay().showText(90).attachKeyFrame()
                .pointAt(chamber.doorFace)
                .text("Open the Containment Door and lead a single creature inside");
        scene.idle(30);

        // The pig walks in through the open door along +Z.
        ElementLink<EntityElement> pig = chamber.spawnPig(3, 1, 0, 0);
        scene.idle(10);
        // 24 ticks at 1/8 block per tick moves the pig exactly 3 blocks, to z=3.
        chamber.walk(pig, 24, 1 / 8d);
        chamber.settle(pig, 30); // once standing, a gentle turn
        scene.idle(10);

        // Closing includes its own 12-tick wait, so the idle after it comes on top of that.
        chamber.setDoorOpen(false);
        scene.idle(15);
        scene.overlay().showText(100).attachKeyFrame()
                .pointAt(chamber.doorFace)
                .text("Shut it again\nthe chamber only counts as sealed while every door in the shell is closed");
        scene.idle(110);

        // A second pig inside the chamber.
        ElementLink<EntityElement> strayPig = chamber.spawnPig(4, 1, 4, 300);
        scene.idle(15);
        scene.overlay().showText(110).attachKeyFrame()
                .colored(PonderPalette.RED)
                .pointAt(chamber.interiorVec)
                .text("Only one creature may be sealed in. With a second one inside the Core refuses to start at all");
        scene.idle(120);

        // Removes the second pig again so the scene ends with only one creature inside.
        scene.world().modifyEntity(strayPig, Entity::discard);
        scene.idle(20);
        scene.markAsFinished();
    }

    /** Capture and release: power is judged as capture completes; too little breaks the capsule. */
    public static void containmentCapture(SceneBuilder builder, SceneBuildingUtil util) {
        var chamber = new Chamber(builder, util, "containment_capture", "Capturing and releasing a specimen");
        var scene = chamber.scene;

        chamber.showChamber();
        chamber.showDrive(32);
        chamber.openCutaway();
        // Starts inside at the interior centre column (3,1,3), with the door left closed and only
        // the cutaway open.
        ElementLink<EntityElement> pig = chamber.spawnPig(3, 1, 3, 210);
        scene.idle(15);

        scene.overlay().showControls(chamber.coreFace, Pointing.RIGHT, 80)
                .rightClick()
                .withItem(new ItemStack(ModItems.ANDESITE_SPECIMEN_CAPSULE.get()));
        scene.overlay().showText(100).attachKeyFrame()
                .pointAt(chamber.coreFace)
                .text("Insert an empty Specimen Capsule into the Core to begin the capture");
        scene.idle(110);

        // 40 portal cycles stand for the containment field while the goggles caption runs.
        chamber.emitField(40);
        // No click is added here, so only the goggles icon is shown.
        scene.overlay().showControls(chamber.coreFace, Pointing.RIGHT, 60)
                .withItem(AllItems.GOGGLES.asStack());
        scene.overlay().showText(100).attachKeyFrame()
                .pointAt(chamber.coreFace)
                .text("Engineer's Goggles report the chamber size, the volume the current speed can stabilize, and the containment progress");
        scene.idle(110);

        // The input shaft slows: capture power falls short and the capsule breaks.
        chamber.setSpeed(4);
        chamber.emitSmoke();
        scene.overlay().showText(110).attachKeyFrame()
                .colored(PonderPalette.RED)
                .pointAt(chamber.coreFace)
                .text("Capture power is judged the moment the containment completes. Too slow, or the room too large, and the capsule shatters");
        scene.idle(120);

        // Speed goes back to 32 before the second attempt; removing the pig 45 ticks in, followed
        // by the success indicator on the core, shows the capture completing.
        chamber.setSpeed(32);
        chamber.emitField(40);
        scene.idle(45);
        scene.world().modifyEntity(pig, Entity::discard);
        scene.effects().indicateSuccess(chamber.core);
        scene.idle(10);
        scene.overlay().showText(110).attachKeyFrame()
                .colored(PonderPalette.GREEN)
                .pointAt(chamber.coreFace)
                .text("With power to spare the creature is preserved into the capsule, unharmed\ntougher creatures need more RPM and better capsule tiers");
        scene.idle(120);

        scene.overlay().showText(110).attachKeyFrame()
                .pointAt(chamber.interiorVec)
                .text("Filled capsules can be put on show in an Auction Display Case, and auctioned like any other item");
        scene.idle(120);

        // The filled capsule icon carries a pig in its specimen data, matching the pig that is
        // released below.
        scene.overlay().showControls(chamber.coreFace, Pointing.RIGHT, 80)
                .rightClick()
                .withItem(filledCapsule());
        scene.overlay().showText(110).attachKeyFrame()
                .pointAt(chamber.coreFace)
                .text("Insert a filled capsule instead and the Core releases the specimen back into the chamber, unharmed");
        // The release happens 45 ticks into the caption: a shorter field burst, then a new pig at
        // the same cell facing 150; 45 + 75 = 120.
        scene.idle(45);
        chamber.emitField(20);
        chamber.spawnPig(3, 1, 3, 150);
        scene.idle(75);
        scene.markAsFinished();
    }

    /** Capsule tiers: the four multipliers and each creature's RPM threshold. */
    public static void specimenCapsule(SceneBuilder builder, SceneBuildingUtil util) {
        var chamber = new Chamber(builder, util, "specimen_capsule", "Specimen Capsule tiers and capture power");
        var scene = chamber.scene;

        chamber.showChamber();
        chamber.showDrive(32);
        // Puts the speed indicator on the core without changing the 32 rpm that showDrive set.
        scene.effects().rotationSpeedIndicator(chamber.core);
        scene.overlay().showControls(chamber.coreFace, Pointing.RIGHT, 60)
                .rightClick()
                .withItem(new ItemStack(ModItems.ANDESITE_SPECIMEN_CAPSULE.get()));
        scene.overlay().showText(110).attachKeyFrame()
                .pointAt(chamber.coreFace)
                .text("Specimen Capsules come in four tiers\nAndesite, Brass, Sturdy and Netherite\nmultiplying the shaft speed by 1x, 1.5x, 2x and 3x");
        scene.idle(120);

        scene.overlay().showText(110).attachKeyFrame()
                .pointAt(chamber.interiorVec)
                .text("Every creature has a containment difficulty in RPM:\nlivestock 16, common mobs 32, brutes 64, elder guardians 128, bosses 256");
        scene.idle(120);

        // Shows the indicator again for the caption about how capture power is worked out; the
        // speed itself is never changed in this scene.
        scene.effects().rotationSpeedIndicator(chamber.core);
        scene.overlay().showText(110).attachKeyFrame()
                .pointAt(chamber.coreFace)
                .text("Capture power is shaft speed times the capsule multiplier, and it is judged when the containment completes - not when it starts");
        scene.idle(120);
        scene.markAsFinished();
    }

    /** Limits and outcomes: broken capsules, bosses, over-compression. */
    public static void specimenLimits(SceneBuilder builder, SceneBuildingUtil util) {
        var chamber = new Chamber(builder, util, "specimen_limits", "Shattered capsules, bosses and over-compression");
        var scene = chamber.scene;

        chamber.showChamber();
        // The scene starts at 4 rpm with smoke, the same low-speed failure used in
        // containmentCapture.
        chamber.showDrive(4);
        scene.effects().rotationSpeedIndicator(chamber.core);
        chamber.emitSmoke();
        scene.overlay().showText(110).attachKeyFrame()
                .colored(PonderPalette.RED)
                .pointAt(chamber.coreFace)
                .text("If the capture power falls short when the process completes, the capsule shatters and is lost; a breached wall merely stops the process and keeps it");
        scene.idle(120);

        // Raises the speed to 64 while the netherite capsule is shown.
        chamber.setSpeed(64);
        scene.overlay().showControls(chamber.coreFace, Pointing.RIGHT, 60)
                .rightClick()
                .withItem(new ItemStack(ModItems.NETHERITE_SPECIMEN_CAPSULE.get()));
        scene.overlay().showText(110).attachKeyFrame()
                .pointAt(chamber.coreFace)
                .text("Boss-class creatures like the Warden, Wither and Ender Dragon can only be held by Netherite Capsules");
        scene.idle(120);

        // The jump from 64 to 256 rpm is a factor of four, the ratio named by the over-compression
        // caption that follows.
        chamber.setSpeed(256);
        chamber.emitField(30);
        scene.overlay().showText(110).attachKeyFrame()
                .colored(PonderPalette.BLUE)
                .pointAt(chamber.interiorVec)
                .text("Containing at four times the creature's required RPM over-compresses the specimen: it becomes the centrepiece of any auction, and its capsule is marked with a shifting rainbow");
        scene.idle(120);
        scene.markAsFinished();
    }

    /**
     * Builds a new andesite capsule on each call and fills only the entity id, set through
     * withDefaultNamespace to the vanilla pig. The remaining record fields are given an empty tag,
     * two empty Optionals and false. Its only use here is as the icon for the release step in
     * containmentCapture.
     */
    private static ItemStack filledCapsule() {
        ItemStack stack = new ItemStack(ModItems.ANDESITE_SPECIMEN_CAPSULE.get());
        stack.set(ModDataComponents.SPECIMEN_DATA.get(), new SpecimenData(
                ResourceLocation.withDefaultNamespace("pig"), new CompoundTag(),
                Optional.empty(), false, Optional.empty()));
        return stack;
    }
}
