/*
 * Builds lists of game command strings that construct and drive a benchmark world. base freezes
 * time, weather and spawning, lays the floor and adds HUD load: boss bars, a sidebar and chat.
 * level builds one row of armoured mobs, items, block entities, pistons, holograms and particle
 * emitters, and further methods add the distance ruler, spawner field, forest and item pile. Every
 * Random is seeded with a fixed value, so each call yields the same commands. The command blocks
 * placed by base write #p, zone writes #pistons and #particles, and the blocks placed by level
 * read these scores in the objective zakoopt_t.
 */
package zako.opt.bench;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import net.minecraft.core.registries.BuiltInRegistries;

/**
 * Where the benchmark stands and what it builds.
 */
@lombok.experimental.UtilityClass
public class Scene {

    /* Floor height and level count; levels are ROWS deep per storey, storeys STOREY blocks apart. */
    public static final int Y = 250, LEVELS = 60;
    /**
     * Ten levels share one storey; each level takes 3 blocks of z, and storeys are 4 blocks apart
     * in height.
     */
    private static final int ROWS = 10, STOREY = 4;
    /** Whether this version has the mannequin entity. */
    public static final boolean MANNEQUIN = BuiltInRegistries.ENTITY_TYPE.keySet().stream()
            .anyMatch(id -> id.getPath().equals("mannequin"));

    private static final String[] KINDS = {"zombie", "skeleton", "husk", "stray", "piglin", "vindicator"};
    private static final String[] ITEMS = {"diamond", "iron_ingot", "gold_ingot", "emerald", "cobblestone", "oak_log", "redstone", "bone", "arrow", "rotten_flesh", "diamond_sword", "golden_apple", "ender_pearl", "torch", "oak_planks", "glass", "string", "gunpowder", "apple", "bread"};
    private static final String[] BLOCKS = {"chest[type=left,facing=north]", "chest[type=right,facing=north]", "oak_sign[rotation=8]", "campfire[lit=true]", "player_head", "white_banner"};

    /**
     * A camera position with yaw and pitch in degrees; key names the view.
     */
    public record View(String key, int x, int y, int z, int yaw, int pitch) {
    }

    public static final View OVERVIEW = new View("overview", 60, 290, -25, 0, 40),
            LOD = new View("lod", -1, 252, -6, 0, 8),
            ITEMS_CLOSE = new View("items_close", 48, 252, 1, 0, 45),
            SPAWNERS = new View("spawners", 232, 253, -6, 0, 15),
            FOREST = new View("forest", 32, 266, -40, 180, 25);
    /**
     * Not final: terrainAt replaces it, and views() reads the current value on each call.
     */
    public static View terrain = new View("terrain", 60, 190, -40, 180, 10);
    /**
     * Fifteen strips of 4 blocks, starting at SPAWNERS.z + 8, reach SPAWNERS.z + 67, which lies
     * inside the range that clearSpawnerField empties.
     */
    public static final int SPAWNER_STRIPS = 15;

    /** Moves the terrain view to look at the given spot from 40 blocks above. */
    public static void terrainAt(int x, int y, int z) {
        // The camera is 40 blocks above the given spot, with yaw 180 and a pitch of 10 degrees.
        terrain = new View("terrain", x, y + 40, z, 180, 10);
    }

    /**
     * A new list is built on each call, so it picks up a terrain view moved by terrainAt.
     */
    public static List<View> views() {
        return List.of(terrain, FOREST, new View("crowd", 14, 266, -10, 0, 35),
                new View("items", 48, 266, -10, 0, 35),
                new View("blocks", 76, 266, -10, 0, 35),
                new View("pistons", 123, 266, -10, 0, 35),
                new View("holograms", 104, 266, -10, 0, 30), OVERVIEW);
    }

    /** Freezes the world and sets up the shared parts of the scene: floor, tick clock, boss bars, sidebar and chat. */
    public static List<String> base() {
        List<String> commands = new ArrayList<>();
        // Each rule is sent under two spellings, camelCase and snake_case, so that one of them
        // matches the running game's naming.
        for (String rule : new String[]{"doDaylightCycle false", "advance_time false", "doWeatherCycle false",
                "advance_weather false", "doMobSpawning false", "spawn_mobs false",
                "randomTickSpeed 0", "random_tick_speed 0", "commandBlockOutput false", "command_block_output false"})
            commands.add("gamerule " + rule);
        commands.add("time set 6000");
        commands.add("weather clear");
        commands.add("gamemode creative @a");
        // The shared floor lies one block below Y and spans x from -4 to 130 and z from -8 to 4.
        commands.add(f("fill -4 %d -8 130 %d 4 minecraft:smooth_stone", Y - 1, Y - 1));

        commands.add("scoreboard objectives add zakoopt_t dummy");
        // #4 holds the constant divisor used by the modulo step below.
        commands.add("scoreboard players set #4 zakoopt_t 4");
        // The scene starts in the overview zone, so both the piston and the particle machines are
        // on.
        commands.addAll(zone(OVERVIEW));
        // #p cycles through the game time modulo 4 and drives the piston machines
        commands.add(f("setblock 130 %d -6 minecraft:repeating_command_block[facing=up]{auto:1b,Command:\"execute store result score #p zakoopt_t run time query gametime\"}", Y - 6));
        // "%%" is the format escape that emits the scoreboard operator "%=".
        commands.add(f("setblock 130 %d -6 minecraft:chain_command_block[facing=up]{auto:1b,Command:\"scoreboard players operation #p zakoopt_t %%= #4 zakoopt_t\"}", Y - 5));

        // Three boss bars, filled to 30, 55 and 80.
        for (int i = 0; i < 3; i++) {
            commands.add(f("bossbar add zakoopt:b%d %s", i, text("Boss " + i)));
            commands.add(f("bossbar set zakoopt:b%d value %d", i, 30 + i * 25));
            commands.add(f("bossbar set zakoopt:b%d players @a", i));
        }
        // a sidebar with fifteen lines
        commands.add("scoreboard objectives add zakoopt dummy " + text("ZakoOpt"));
        commands.add("scoreboard objectives setdisplay sidebar zakoopt");
        // Fifteen sidebar lines with scores 0, 7, … 98.
        for (int i = 0; i < 15; i++) commands.add(f("scoreboard players set line%d zakoopt %d", i, i * 7));
        for (int i = 0; i < 20; i++) commands.add("tellraw @a " + text("Chat line " + i + ": ZakoOpt benchmark scene"));
        return commands;
    }

    public static final String RULER = "zakoopt_ruler", PILE = "zakoopt_pile";

    /**
     * The LOD row: an armoured zombie and a mannequin (or skeleton where there is none) every four blocks, with a
     * distance label every eight.
     */
    public static List<String> ruler(String blocksLabel) {
        List<String> commands = new ArrayList<>();
        // The ruler's own floor, x from -11 to -5, running down the z axis away from the LOD
        // camera.
        commands.add(f("fill -11 %d -2 -5 %d 60 minecraft:smooth_stone", Y - 1, Y - 1));
        // d runs from 8 to 64 in steps of 4, giving 15 pairs of figures at z = LOD.z + d, from 2
        // to 58; labels appear only at multiples of 8, giving 8 labels.
        for (int d = 8; d <= 64; d += 4) {
            int z = LOD.z + d;
            String armour = "equipment:{head:{id:\"diamond_helmet\",count:1},chest:{id:\"diamond_chestplate\",count:1},"
                    + "legs:{id:\"diamond_leggings\",count:1},feet:{id:\"diamond_boots\",count:1},"
                    + "mainhand:{id:\"diamond_sword\",count:1}}";
            commands.add(f("summon minecraft:zombie -7 %d %d {NoAI:1b,Silent:1b,PersistenceRequired:1b,Tags:[\"%s\"],"
                    + "Rotation:[180f,0f],%s}", Y, z, RULER, armour));
            commands.add(f("summon minecraft:%s -9 %d %d {NoAI:1b,Silent:1b,PersistenceRequired:1b,Tags:[\"%s\"],"
                    + "Rotation:[180f,0f],%s}", MANNEQUIN ? "mannequin" : "skeleton", Y, z, RULER, armour));
            // blocksLabel is a format string taking the distance, and "%d.6" places the label at Y
            // + 2.6.
            if (d % 8 == 0)
                commands.add(f("summon minecraft:text_display -8 %d.6 %d {billboard:\"center\",alignment:\"center\","
                        + "Tags:[\"%s\"],text:%s}", Y + 2, z, RULER, nbtText(blocksLabel.formatted(d))));
        }
        return commands;
    }

    /** Floor and floating distance labels for the spawner field. */
    public static List<String> spawnerLabels(String blocksLabel) {
        List<String> commands = new ArrayList<>();
        commands.add(f("fill 216 %d -8 248 %d 64 minecraft:smooth_stone", Y - 1, Y - 1));
        // Eight labels, at SPAWNERS.z + 8 through SPAWNERS.z + 64.
        for (int d = 8; d <= 64; d += 8)
            commands.add(f("summon minecraft:text_display 218 %d.6 %d {billboard:\"center\",alignment:\"center\","
                    + "Tags:[\"%s\"],text:%s}", Y + 1, SPAWNERS.z + d, RULER, nbtText(blocksLabel.formatted(d))));
        return commands;
    }

    /** One strip of spawners, four blocks deep, that never spawn anything. */
    public static List<String> spawnerStrip(int strip) {
        // For strip 2, z = -6 + 8 + 8 = 10, so the fill covers z 10 to 13 across x 220 to 244 with
        // husk spawners, KINDS[2].
        int z = SPAWNERS.z + 8 + strip * 4;
        return List.of(f("fill 220 %d %d 244 %d %d minecraft:spawner{SpawnData:{entity:{id:\"minecraft:%s\"}},"
                        + "Delay:32767s,MinSpawnDelay:32767s,MaxSpawnDelay:32767s,RequiredPlayerRange:128s}",
                Y, z, Y, z + 3, KINDS[strip % KINDS.length]));
    }

    /** Removes every spawner strip again. */
    public static List<String> clearSpawnerField() {
        return List.of(f("fill 220 %d %d 244 %d %d minecraft:air",
                Y, SPAWNERS.z + 8, Y, SPAWNERS.z + 8 + 60));
    }

    /**
     * Switches the piston and particle machines on for the view that shows them; the overview gets both.
     */
    public static List<String> zone(View view) {
        // The comparison is by identity, so only the OVERVIEW constant itself turns on both
        // machines; other views switch on at most the one matching their key.
        boolean all = view == OVERVIEW;
        return List.of(
                f("scoreboard players set #pistons zakoopt_t %d", all || view.key().equals("pistons") ? 1 : 0),
                f("scoreboard players set #particles zakoopt_t %d", all || view.key().equals("holograms") ? 1 : 0));
    }

    public static final int FOREST_X0 = -10, FOREST_Z0 = -130, FOREST_X1 = 74, FOREST_Z1 = -46;

    /** Adds or removes the forced loading of the forest's chunks. */
    public static List<String> forestLoaded(boolean loaded) {
        // Force-loads the rectangle between the forest's two corners, in block coordinates.
        return List.of(f("forceload %s %d %d %d %d", loaded ? "add" : "remove",
                FOREST_X0, FOREST_Z0, FOREST_X1, FOREST_Z1));
    }

    public static List<String> forest() {
        // The fixed seed gives the same tree layout each time.
        Random random = new Random(42);
        List<String> commands = new ArrayList<>();
        commands.add(f("fill %d %d %d %d %d %d minecraft:grass_block", FOREST_X0, Y - 1, FOREST_Z0, FOREST_X1, Y - 1, FOREST_Z1));
        // Trees sit on a 5-block grid, each shifted 0 to 2 blocks in x and z; about one in four is
        // oak, the rest dark oak.
        for (int x = FOREST_X0 + 2; x <= FOREST_X1 - 2; x += 5)
            for (int z = FOREST_Z0 + 2; z <= FOREST_Z1 - 4; z += 5)
                commands.add(f("place feature minecraft:%s %d %d %d", random.nextInt(4) == 0 ? "oak" : "dark_oak",
                        x + random.nextInt(3), Y, z + random.nextInt(3)));
        return commands;
    }

    public static List<String> pile(int batch) {
        // Seeding with 1000 + batch makes every batch differ from the others but repeat exactly.
        // Each batch holds 200 stacks of 64, spread over x 40 to 56 and z 6 to 14 around
        // ITEMS_CLOSE.
        Random random = new Random(1000 + batch);
        List<String> commands = new ArrayList<>();
        for (int i = 0; i < 200; i++)
            commands.add(f("summon minecraft:item %.2f %.1f %.2f {Item:{id:\"%s\",count:64},PickupDelay:32767,Age:-32768,Tags:[\"%s\"]}",
                    ITEMS_CLOSE.x - 8 + random.nextDouble() * 16, Y + 0.2, ITEMS_CLOSE.z + 5 + random.nextDouble() * 8,
                    ITEMS[random.nextInt(ITEMS.length)], PILE));
        return commands;
    }

    public static List<String> level(int lv) {
        Random random = new Random(lv);
        List<String> commands = new ArrayList<>();
        // For lv = 23: st = 2, z = 5 + 3 * 3 = 14 and y = 250 + 8 = 258; the floor strip covers z
        // 14 to 16, with smooth stone on storey 0 and glass above it.
        int st = lv / ROWS, z = 5 + lv % ROWS * 3, y = Y + st * STOREY;
        commands.add(f("fill -4 %d %d 130 %d %d minecraft:%s", y - 1, z, y - 1, z + 2, st == 0 ? "smooth_stone" : "glass"));

        // The 28 mobs form two lines of 14 spaced 2.2 apart; the second line is shifted 1.1 in x
        // and 1.5 in z. n numbers mobs across all levels, and every fourth mob is a mannequin when
        // the game has them.
        for (int i = 0; i < 28; i++) {      // every third mob wears a visible name tag
            int n = lv * 28 + i;
            String name = n % 3 == 0 ? f(",CustomName:%s,CustomNameVisible:1b", nbtText("Mob_" + n)) : "";
            commands.add(f("summon minecraft:%s %.1f %d %.1f {NoAI:1b,Silent:1b,PersistenceRequired:1b,Rotation:[%df,0f]%s,%s}",
                    MANNEQUIN && i % 4 == 3 ? "mannequin" : KINDS[(i % 14 + lv) % KINDS.length],
                    (i % 14) * 2.2 + (i / 14) * 1.1, y, z + 0.7 + (i / 14) * 1.5,
                    random.nextInt(360), name,
                    "equipment:{head:{id:\"diamond_helmet\",count:1},chest:{id:\"diamond_chestplate\",count:1},"
                            + "legs:{id:\"diamond_leggings\",count:1},feet:{id:\"diamond_boots\",count:1},"
                            + "mainhand:{id:\"diamond_sword\",count:1}}"));
        }
        // Sixty loose items of random kind and stack size are scattered over x 36 to 60 within the
        // level's 3-block strip.
        for (int i = 0; i < 60; i++)
            commands.add(f("summon minecraft:item %.2f %.1f %.2f {Item:{id:\"%s\",count:%d},PickupDelay:32767,Age:-32768}",
                    36 + random.nextDouble() * 24, y + 0.2, z + random.nextDouble() * 3,
                    ITEMS[random.nextInt(ITEMS.length)], 1 + random.nextInt(64)));
        // Twenty-four block entities cycle through the six BLOCKS in two lines of 12, 2 blocks
        // apart, from x 64.
        for (int i = 0; i < 24; i++) {
            String b = BLOCKS[i % BLOCKS.length], nbt = switch (b) {
                case "oak_sign[rotation=8]" -> f("{front_text:{messages:[%s,%s,%s,%s]}}",
                        nbtText("Sign " + lv + "." + i), nbtText("ZakoOpt"), nbtText("benchmark"), nbtText("line 4"));
                case "player_head" -> "{profile:{name:\"Notch\"}}";
                default -> "";
            };
            commands.add(f("setblock %d %d %d minecraft:%s%s", 64 + (i % 12) * 2, y, z + (i / 12) * 2, b, nbt));
        }
        for (int i = 0; i < 4; i++) // spawners whose delay never runs out
            commands.add(f("setblock %d %d %d minecraft:spawner{SpawnData:{entity:{id:\"minecraft:%s\"}},Delay:32767s,"
                    + "MinSpawnDelay:32767s,MaxSpawnDelay:32767s,RequiredPlayerRange:128s}",
                    88 + i * 2, y, z + 1, KINDS[(lv + i) % KINDS.length]));

        // Six upward pistons each carry a stone block; the air cleared beneath them is where the
        // redstone blocks are placed.
        for (int i = 0; i < 6; i++) {
            commands.add(f("setblock %d %d %d minecraft:air", 118 + i * 2, y - 1, z + 1));
            commands.add(f("setblock %d %d %d minecraft:piston[facing=up]", 118 + i * 2, y, z + 1));
            commands.add(f("setblock %d %d %d minecraft:stone", 118 + i * 2, y + 1, z + 1));
        }

        // The command blocks sit at height 248 - st, one lower per storey, under the floors. The
        // first block fills the air under the pistons with redstone when #p is 0 or 1 and the
        // piston zone is on. The second block clears that redstone when #p is 2 or 3, regardless
        // of zone. The pistons therefore extend for two ticks and retract for two.
        commands.add(f("setblock 120 %d %d minecraft:repeating_command_block{auto:1b,Command:\"execute if score #pistons "
                + "zakoopt_t matches 1 if score #p zakoopt_t matches 0..1 run fill 118 %d %d 128 %d %d"
                + " minecraft:redstone_block replace minecraft:air\"}", 248 - st, z + 1, y - 1, z + 1, y - 1, z + 1));
        commands.add(f("setblock 124 %d %d minecraft:repeating_command_block{auto:1b,Command:\"execute if score #p "
                + "zakoopt_t matches 2..3 run fill 118 %d %d 128 %d %d minecraft:air replace"
                + " minecraft:redstone_block\"}", 248 - st, z + 1, y - 1, z + 1, y - 1, z + 1));

        // Six three-line text displays hang 2.5 blocks above the floor, 4 blocks apart from x 94.
        for (int i = 0; i < 6; i++)
            commands.add(f("summon minecraft:text_display %d %.1f %d {billboard:\"center\",alignment:\"center\","
                    + "text:%s}", 94 + i * 4, y + 2.5, z + 1, nbtText("Hologram " + lv + "." + i + "\nZakoOpt benchmark\nline three")));

        // The end rod and flame emitters run only while #particles is 1.
        if (lv % 2 == 0) {          // particle emitters on every other level
            commands.add(f("setblock 104 %d %d minecraft:repeating_command_block{auto:1b,Command:\"execute if score "
                    + "#particles zakoopt_t matches 1 run particle minecraft:end_rod 104 %d %d 6 1 1 0.02 15\"}",
                    248 - st, z + 1, y + 3, z + 1));
            commands.add(f("setblock 112 %d %d minecraft:repeating_command_block{auto:1b,Command:\"execute if score "
                    + "#particles zakoopt_t matches 1 run particle minecraft:flame 112 %d %d 4 0.5 1 0.01 10\"}",
                    248 - st, z + 1, y + 1, z + 1));
        }
        return commands;
    }

    /**
     * Locale.ROOT keeps "." as the decimal separator in formatted coordinates, whatever the system
     * locale is.
     */
    private static String f(String format, Object... args) {
        return String.format(Locale.ROOT, format, args);
    }

    /** Quotes and escapes a string as a plain text component. */
    public static String text(String s) {
        // Backslashes are escaped first, so the backslashes added for quotes and newlines are not
        // doubled; a"b becomes "a\"b".
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }

    /** Text component for use inside NBT. */
    private static String nbtText(String s) {
        return text(s);
    }
}
