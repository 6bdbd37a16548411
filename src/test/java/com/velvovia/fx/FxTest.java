/*
 * Drives the fx classes directly against a freshly loaded plugin and checks what each leaves on
 * the player: recorded lines, particles, boss bars and chat components. Teleport effects pick a
 * style per teleport, which the test reads back by finding the first line each effect adds in the
 * two style tables. Orbit and countdown effects run on scheduler ticks and are checked after
 * stepping the harness and closing them. Each test builds its own Harness in the temp folder, so
 * no state crosses tests.
 */
package com.velvovia.fx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvovia.Harness;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.hover.content.Text;

import org.bukkit.Particle;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The fx library's calls, as another plug-in makes them: jobs 14 to 18.
 */
class FxTest {
    /**
     * The first sound of each style's departure and arrival, in style order.
     */
    private static final List<String> DEPARTURES = List.of("sound: ENTITY_ENDERMAN_TELEPORT",
            "sound: BLOCK_AMETHYST_BLOCK_CHIME", "sound: BLOCK_BEACON_POWER_SELECT");
    /**
     * Index i here is the same style as index i of DEPARTURES, which is what lets teleportStyles
     * compare the two indexes.
     */
    private static final List<String> ARRIVALS = List.of("sound: ITEM_TOTEM_USE",
            "sound: BLOCK_AMETHYST_CLUSTER_PLACE", "sound: BLOCK_BEACON_ACTIVATE");

    @TempDir
    Path plugins;

    /**
     * Latest line of any kind the player was shown; it throws if nothing was shown.
     */
    private static String last(final Player player) {
        return player.shown().get(player.shown().size() - 1);
    }

    /**
     * Plays one teleport's effects and gives the departure's style and the arrival's.
     */
    private static List<Integer> teleportStyles(final Player player) {
        // Taking the size first lets the lookups read the first line each effect adds: index
        // before for the departure and before + 1 for the arrival. That holds only while the
        // departure adds a single shown line.
        int before = player.shown().size();
        Fx.teleportDeparture(player);
        // indexOf gives -1 when the line is not any known style's sound.
        int departure = DEPARTURES.indexOf(player.shown().get(before));
        Fx.teleportArrival(player);
        return List.of(departure, ARRIVALS.indexOf(player.shown().get(before + 1)));
    }

    @Test
    void teleportEffectsMatchAndMoveOn() throws Exception {
        Player p = new Harness(plugins, null).player;
        List<Integer> first = teleportStyles(p);
        List<Integer> second = teleportStyles(p);
        // Each teleport's departure and arrival must share a style, and two teleports in a row
        // must not.
        assertTrue(first.get(0) >= 0 && second.get(0) >= 0);
        assertEquals(first.get(0), first.get(1));
        assertEquals(second.get(0), second.get(1));
        assertNotEquals(first.get(0), second.get(0));

        Fx.cancelEffect(p);
        assertEquals("sound: BLOCK_NOTE_BLOCK_BASS", last(p));
        assertEquals(Particle.SMOKE, p.particles().get(p.particles().size() - 1));
        Fx.successTitle(p, "&aDone", null);
        // A null subtitle still prints as an empty part after the separator, and & codes come out
        // as § codes.
        assertEquals("title: §aDone | ", last(p));
        assertEquals("§ax", Fx.legacy("&ax"));
    }

    @Test
    void orbitEffectsRunUntilClosed() throws Exception {
        Harness h = new Harness(plugins, null);
        Player p = h.player;
        Player other = h.server.addPlayer("Sam");
        OrbitEffect orbit = OrbitEffect.start(h.plugin, p);
        h.tick(4);
        orbit.close();
        h.tick(5);
        // After 4 ticks both players have 16 particles, and the 5 ticks after close add none, so
        // closing stops the task and the effect is shown to others too.
        assertEquals(16, p.particles().size());
        assertEquals(16, other.particles().size());

        OrbitEffect slow = OrbitEffect.startSlow(h.plugin, p);
        h.tick(4);
        slow.close();
        // Counts are cumulative: 24 - 16 = 8 over the same 4 ticks, half the normal orbit's rate.
        assertEquals(24, p.particles().size());

        OrbitEffect own = OrbitEffect.startPrivate(h.plugin, p);
        h.tick(4);
        own.close();
        // 40 - 24 = 16 more for the owner while Sam stays at 24, so the private orbit reaches its
        // own player alone.
        assertEquals(40, p.particles().size());
        assertEquals(24, other.particles().size());
    }

    @Test
    void countdownBarCountsDownAndCloses() throws Exception {
        Harness h = new Harness(plugins, null);
        Player p = h.player;
        // A zero-second countdown yields null and shows no bar.
        assertNull(CountdownBar.start(h.plugin, p, 0, null));
        CountdownBar countdown = CountdownBar.start(h.plugin, p, 3, null);
        BossBar bar = p.bossBars().get(0);
        assertEquals("§bTeleporting... §f3s", bar.getTitle());
        // With 3 seconds being 60 ticks, 21 ticks turn the title to 2s and the colour to yellow,
        // and 20 more reach 1s and red.
        h.tick(21);
        assertEquals(List.of("§bTeleporting... §f2s", BarColor.YELLOW), List.of(bar.getTitle(), bar.getColor()));
        h.tick(20);
        assertEquals(List.of("§bTeleporting... §f1s", BarColor.RED), List.of(bar.getTitle(), bar.getColor()));
        // After 41 of the 60 ticks, 19 remain, so progress is 19 / 60.
        assertEquals(19 / 60.0, bar.getProgress(), 1e-9);
        // One hat sound per second counted down, two so far.
        assertEquals(2, p.shown().stream().filter("sound: BLOCK_NOTE_BLOCK_HAT"::equals).count());
        countdown.close();
        // close both removes the bar from the player and hides it.
        assertTrue(p.bossBars().isEmpty());
        assertFalse(bar.isVisible());
    }

    @Test
    void alertFlashShowsTitleAndBell() throws Exception {
        Player p = new Harness(plugins, null).player;
        AlertFlash.show(p, "&cAlert", null);
        assertEquals(List.of("title: §cAlert | ", "sound: BLOCK_NOTE_BLOCK_BELL"), p.shown());
    }

    @Test
    void buttonsCarryHoverAndClick() throws Exception {
        Player p = new Harness(plugins, null).player;
        BaseComponent[] message = Buttons.builder()
                .append(Buttons.line("&eHi "))
                .append(Buttons.button("&aGo", "&7Run it", "/rtp"))
                .create();
        Buttons.send(p, message);
        BaseComponent[] sent = p.components().get(0);
        assertEquals("Hi Go", BaseComponent.toPlainText(sent));
        // The button is the only component carrying a click event; the plain line has none.
        BaseComponent button = Arrays.stream(sent).filter(c -> c.getClickEvent() != null).findFirst().orElseThrow();
        assertEquals(ClickEvent.Action.RUN_COMMAND, button.getClickEvent().getAction());
        assertEquals("/rtp", button.getClickEvent().getValue());
        // The hover holds a Text content whose value is a component array, read here as plain text
        // without its colour code.
        Text hover = (Text) button.getHoverEvent().getContents().get(0);
        assertEquals("Run it", BaseComponent.toPlainText((BaseComponent[]) hover.getValue()));

        // An empty hover and a null command give a bare component with neither event.
        BaseComponent plain = Buttons.button("x", "", null);
        assertNull(plain.getHoverEvent());
        assertNull(plain.getClickEvent());
    }
}
