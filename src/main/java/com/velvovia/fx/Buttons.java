/*
 * Builds chat components from & colour codes, optionally puts hover text and a click-to-run
 * command on a label, and sends them to an online player.
 */
package com.velvovia.fx;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.chat.hover.content.Content;
import net.md_5.bungee.api.chat.hover.content.Text;

import org.bukkit.entity.Player;

public final class Buttons {

    private Buttons() {}

    public static BaseComponent[] line(String text) {
        // Null text becomes empty; the & codes are translated first so fromLegacyText can split
        // the string into styled pieces.
        String legacy = Fx.legacy(text == null ? "" : text);
        return TextComponent.fromLegacyText(legacy);
    }

    public static BaseComponent button(String label,
                                       String hoverText,
                                       String clickRunCommand) {
        // Wrapping the parsed pieces in one parent component lets the hover and click events below
        // cover the whole label, whatever colours it mixes.
        TextComponent out = new TextComponent(TextComponent.fromLegacyText(Fx.legacy(label)));
        if (hoverText != null && !hoverText.isEmpty()) {
            out.setHoverEvent(new HoverEvent(
                    HoverEvent.Action.SHOW_TEXT,
                    new Content[]{ new Text(TextComponent.fromLegacyText(Fx.legacy(hoverText))) }
            ));
        }
        // When the label is clicked, the client runs this string as a chat command; null or empty
        // leaves the label unclickable.
        if (clickRunCommand != null && !clickRunCommand.isEmpty()) {
            out.setClickEvent(new ClickEvent(
                    ClickEvent.Action.RUN_COMMAND, clickRunCommand
            ));
        }
        return out;
    }

    public static void send(Player player, BaseComponent... comps) {
        if (player == null || !player.isOnline() || comps == null) return;
        player.spigot().sendMessage(comps);
    }

    public static ComponentBuilder builder() {
        return new ComponentBuilder("");
    }
}
