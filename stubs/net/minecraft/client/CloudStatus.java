// Stand-in for Minecraft 1.20.1's net.minecraft.client.CloudStatus, not the real enum: the constants the mod
// uses.
package net.minecraft.client;

public enum CloudStatus {
    OFF, FAST, FANCY
}
