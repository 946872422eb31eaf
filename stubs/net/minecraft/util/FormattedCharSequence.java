// Stand-in for Minecraft 1.20.1's net.minecraft.util.FormattedCharSequence, not the real type: one
// wrapped line of text.
package net.minecraft.util;

public record FormattedCharSequence(String text) {
}
